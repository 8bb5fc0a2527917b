/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
	void onUserRewarded(MaxAd ad, MaxReward reward);
}
