/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends FullscreenAd {
	public MaxInterstitialAd(String adUnitId, Activity activity) {
		super(MaxAdFormat.INTERSTITIAL, adUnitId);
	}
}
