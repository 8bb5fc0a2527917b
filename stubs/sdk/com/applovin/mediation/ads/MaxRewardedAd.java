/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * One rewarded ad per unit; a played ad rewards the user before it hides.
 */
public class MaxRewardedAd extends FullscreenAd {
	private static final Map<String, MaxRewardedAd> sInstances = new HashMap<String, MaxRewardedAd>();

	private MaxRewardedAd(String adUnitId) {
		super(MaxAdFormat.REWARDED, adUnitId);
	}

	public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
		MaxRewardedAd ad = sInstances.get(adUnitId);
		if (ad == null) {
			ad = new MaxRewardedAd(adUnitId);
			sInstances.put(adUnitId, ad);
		}
		return ad;
	}

	@Override
	void played(MaxAd ad) {
		((MaxRewardedAdListener) mListener).onUserRewarded(ad, new MaxReward("", 0));
	}
}
