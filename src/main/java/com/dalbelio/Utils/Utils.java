/*
 * Static helpers for device facts (real screen size, tablet class, device id, country, current
 * Wi-Fi access point), string and URL checks, copying old saves into the files folder, and a
 * blocking GET of a URL's body. The id and access point queries return an empty string rather than
 * null when the platform gives nothing.
 */
package com.dalbelio.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.dalbelio.facebook.FacebookImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

public class Utils {
	// Logger (disabled)
	public static void Log(String message) {
	}

	public static void Log(String tag, String message) {
	}

	public static class ScreenInfo {
		public int mScreenWidth;
		public int mScreenHeight;
	}

	public static ScreenInfo getRealDeviceSizeInPixels(Context context) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRealMetrics includes system decorations such as the navigation bar, so the size can
		// exceed the app's usable area.
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		ScreenInfo screenInfo = new ScreenInfo();
		screenInfo.mScreenWidth = metrics.widthPixels;
		screenInfo.mScreenHeight = metrics.heightPixels;
		return screenInfo;
	}

	public static boolean isTablet(Context context) {
		// The size class sits in the masked bits of screenLayout; large and xlarge both count as
		// tablets, normal and small do not.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static String getUDID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The SIM's country, else the network's, else the locale's, in upper case.
	 */
	public static String getCountry(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String country = telephony != null ? telephony.getSimCountryIso() : null;
		// The network lookup runs only when the SIM gives nothing usable and the device reports a
		// telephony service.
		if (!valid(country) && telephony != null) {
			country = telephony.getNetworkCountryIso();
		}
		if (!valid(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Locale.US keeps the upper-casing independent of the device language; a default locale
		// with no country gives an empty string.
		return country.toUpperCase(Locale.US);
	}

	public static String getCurrentBSSID(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
		String bssid = info != null ? info.getBSSID() : null;
		return bssid == null ? "" : bssid;
	}

	/**
	 * Non-null, non-empty and not the text "null".
	 */
	public static boolean valid(String value) {
		return value != null && !value.isEmpty() && !value.equals("null");
	}

	public static boolean validURL(String url) {
		// isNetworkUrl accepts only http and https URLs.
		return valid(url) && URLUtil.isNetworkUrl(url);
	}

	public static HashMap<String, String> parseInJava(String message) {
		return FacebookImpl.parseInJava(message);
	}

	/**
	 * Older saves lay in the "file" folder of the app data; each one not yet in the files folder
	 * is copied there.
	 */
	public static void ConvertOldSaveDD(Context context) {
		// listFiles returns null when the folder is absent or unreadable, which ends the migration
		// with nothing copied.
		File[] oldSaves = new File(context.getApplicationInfo().dataDir, "file").listFiles();
		if (oldSaves == null) {
			return;
		}
		for (File oldSave : oldSaves) {
			File newSave = new File(context.getFilesDir(), oldSave.getName());
			// Subfolders are skipped and an existing new save is never overwritten, so running
			// this at every launch copies each file at most once.
			if (oldSave.isFile() && !newSave.exists()) {
				try (InputStream in = new FileInputStream(oldSave); OutputStream out = new FileOutputStream(newSave)) {
					copy(in, out);
				} catch (IOException e) {
				}
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) > 0) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Requests the URL and returns the response body.
	 */
	public static String httpSubmitRequest(String request) throws IOException {
		// Opening the URL does not connect yet; getInputStream sends the request and throws an
		// IOException for a failed connection or an error status.
		HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				copy(in, body);
			}
			// The whole body is buffered in memory and decoded as UTF-8, whatever charset the
			// response declares.
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
