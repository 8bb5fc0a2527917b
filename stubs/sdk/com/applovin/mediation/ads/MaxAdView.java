/*
 * Stand-in for the AppLovin MAX SDK (served by no registry; an ad service is not rebuilt): only
 * what com.dalbelio.ads.MAXImpl calls.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/**
 * A banner or MREC: a loaded ad draws as a plain box and is paid for when it loads.
 */
public class MaxAdView extends FrameLayout {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mAdUnitId;
	private final MaxAdFormat mFormat;
	private MaxAdViewAdListener mListener;
	private MaxAdRevenueListener mRevenueListener;
	private MaxAd mAd;
	private String mPlacement;
	private boolean mAutoRefresh = true;

	public MaxAdView(String adUnitId, MaxAdFormat format, Activity activity) {
		super(activity);
		mAdUnitId = adUnitId;
		mFormat = format;
		setBackgroundColor(format == MaxAdFormat.MREC ? Color.rgb(0x00, 0x96, 0x88) : Color.rgb(0xff, 0x57, 0x22));
	}

	public void setListener(MaxAdViewAdListener listener) {
		mListener = listener;
	}

	public void setRevenueListener(MaxAdRevenueListener listener) {
		mRevenueListener = listener;
	}

	public void setPlacement(String placement) {
		mPlacement = placement;
	}

	public void loadAd() {
		mHandler.post(new Runnable() {
			public void run() {
				if (mAdUnitId == null || mAdUnitId.isEmpty()) {
					mListener.onAdLoadFailed(mAdUnitId, new MaxError(MaxError.NO_FILL, "No fill"));
					return;
				}
				mAd = new MaxAd(mFormat, mAdUnitId);
				mAd.setPlacement(mPlacement);
				mListener.onAdLoaded(mAd);
				if (mRevenueListener != null) {
					mRevenueListener.onAdRevenuePaid(mAd);
				}
			}
		});
	}

	public void startAutoRefresh() {
		mAutoRefresh = true;
	}

	public void stopAutoRefresh() {
		mAutoRefresh = false;
	}

	public void destroy() {
		mAd = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
