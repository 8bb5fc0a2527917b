/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
	private final String mSdkKey;

	private AppLovinSdkInitializationConfiguration(String sdkKey) {
		mSdkKey = sdkKey;
	}

	public String getSdkKey() {
		return mSdkKey;
	}

	public static Builder builder(String sdkKey, Context context) {
		return new Builder(sdkKey);
	}

	public static class Builder {
		private final String mSdkKey;

		Builder(String sdkKey) {
			mSdkKey = sdkKey;
		}

		public AppLovinSdkInitializationConfiguration build() {
			return new AppLovinSdkInitializationConfiguration(mSdkKey);
		}
	}
}
