package com.dalbelio.appinitsystem;

public interface IAppInit {
	/**
	 * A folder inside the documents folder, or null for none.
	 */
	public String getDocumentPathPrefix();

	/**
	 * Called while the application is being created.
	 */
	public void onAppCreate();
}
