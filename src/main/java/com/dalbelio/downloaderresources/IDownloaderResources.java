package com.dalbelio.downloaderresources;

import java.io.InputStream;

/**
 * Resources downloaded after install, read in place of the APK's assets.
 */
public interface IDownloaderResources {
	public boolean isSupport();

	/**
	 * Returns the entry names under path, one per array element.
	 */
	public String[] getListDir(String path);

	public InputStream getStream(String path);
}
