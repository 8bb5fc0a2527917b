/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation;

public enum MaxAdFormat {
	BANNER("BANNER"), LEADER("LEADER"), MREC("MREC"), INTERSTITIAL("INTER"), REWARDED("REWARDED"), APP_OPEN("APPOPEN");

	private final String mLabel;

	MaxAdFormat(String label) {
		mLabel = label;
	}

	public String getLabel() {
		return mLabel;
	}
}
