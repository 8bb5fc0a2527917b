/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
	private static AppLovinSdk sInstance;

	private String mUserIdentifier;

	public interface SdkInitializationListener {
		void onSdkInitialized(AppLovinSdkConfiguration configuration);
	}

	public static synchronized AppLovinSdk getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppLovinSdk();
		}
		return sInstance;
	}

	public void setUserIdentifier(String userIdentifier) {
		mUserIdentifier = userIdentifier;
	}

	/**
	 * An empty SDK key never initializes; otherwise the listener hears it on the main thread.
	 */
	public void initialize(final AppLovinSdkInitializationConfiguration configuration, final SdkInitializationListener listener) {
		if (configuration.getSdkKey() == null || configuration.getSdkKey().isEmpty()) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onSdkInitialized(new AppLovinSdkConfiguration());
			}
		});
	}
}
