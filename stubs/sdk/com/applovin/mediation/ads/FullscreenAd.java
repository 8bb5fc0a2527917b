/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * A full screen ad: a unit loads one ad at a time, and showing it plays it through at once. The
 * listeners hear everything on the main thread, as from the real SDK.
 */
class FullscreenAd {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MaxAdFormat mFormat;
	private final String mAdUnitId;
	MaxAdListener mListener;
	private MaxAdRevenueListener mRevenueListener;
	private MaxAd mLoadedAd;

	FullscreenAd(MaxAdFormat format, String adUnitId) {
		mFormat = format;
		mAdUnitId = adUnitId;
	}

	public void setListener(MaxAdListener listener) {
		mListener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		mRevenueListener = listener;
	}

	public boolean isReady() {
		return mLoadedAd != null;
	}

	public void loadAd() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mAdUnitId == null || mAdUnitId.isEmpty()) {
					mListener.onAdLoadFailed(mAdUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
					return;
				}
				mLoadedAd = new MaxAd(mFormat, mAdUnitId);
				mListener.onAdLoaded(mLoadedAd);
			}
		});
	}

	public void showAd(final String placement) {
		final MaxAd ad = mLoadedAd;
		mLoadedAd = null;
		mHandler.post(new Runnable() {
			public void run() {
				if (ad == null) {
					mListener.onAdDisplayFailed(new MaxAd(mFormat, mAdUnitId), new MaxError(MaxError.AD_NOT_READY, "Ad not ready"));
					return;
				}
				ad.setPlacement(placement);
				mListener.onAdDisplayed(ad);
				if (mRevenueListener != null) {
					mRevenueListener.onAdRevenuePaid(ad);
				}
				played(ad);
				mListener.onAdHidden(ad);
			}
		});
	}

	void played(MaxAd ad) {
	}

	public void destroy() {
		mLoadedAd = null;
	}
}
