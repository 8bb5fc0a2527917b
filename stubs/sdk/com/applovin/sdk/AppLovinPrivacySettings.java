/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
	private static Boolean sHasUserConsent;

	public static void setHasUserConsent(boolean hasUserConsent, Context context) {
		sHasUserConsent = hasUserConsent;
	}

	public static boolean hasUserConsent(Context context) {
		return Boolean.TRUE.equals(sHasUserConsent);
	}
}
