/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation;

public class MaxReward {
	private final String mLabel;
	private final int mAmount;

	public MaxReward(String label, int amount) {
		mLabel = label;
		mAmount = amount;
	}
}
