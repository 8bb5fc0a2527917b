/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation;

/**
 * An ad served for one unit. With no ad network behind the stand-in, ads earn nothing.
 */
public class MaxAd {
	private final MaxAdFormat mFormat;
	private final String mAdUnitId;
	private String mPlacement;

	public MaxAd(MaxAdFormat format, String adUnitId) {
		mFormat = format;
		mAdUnitId = adUnitId;
	}

	public MaxAdFormat getFormat() {
		return mFormat;
	}

	public String getAdUnitId() {
		return mAdUnitId;
	}

	public String getNetworkName() {
		// Fixed here; MAX names the network that served the ad.
		return "AppLovin";
	}

	public double getRevenue() {
		return 0;
	}

	public String getPlacement() {
		return mPlacement;
	}

	public void setPlacement(String placement) {
		mPlacement = placement;
	}
}
