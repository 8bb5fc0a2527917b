/*
 * Supplies a base type with defaults for every ad operation. Each method either does nothing or
 * returns false, 0, an empty string or null. AdManager extends it and overrides most methods, and
 * AdBase holds one as its listener, calling notify to report ad events. Because of the defaults, a
 * subclass needs to override only what it supports.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class IAdsManager {
	public void deleteMrec() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public boolean hasReward() {
		return false;
	}

	public boolean hasOffer() {
		return false;
	}

	public boolean hasInterstitial() {
		return false;
	}

	/**
	 * Returns null here, unlike AdManager and AdBase, which return a two-element array; callers of
	 * a plain instance must check for null before indexing.
	 */
	public int[] getMrecSize() {
		return null;
	}

	public boolean hasAppOpen() {
		return false;
	}

	public boolean hasDebug() {
		return false;
	}

	public String getLastError(String placement) {
		return "";
	}

	public void animateOut(String placement) {
	}

	public void animateIn(String placement) {
	}

	public boolean isBannerVisible() {
		return false;
	}

	public void setConsentStatus(boolean consent) {
	}

	public boolean hasBanner() {
		return false;
	}

	/**
	 * Returns null like getMrecSize, so the same null check applies.
	 */
	public int[] getBannerSize() {
		return null;
	}

	public boolean hasMrec() {
		return false;
	}

	public void disableAdsBkg(final String bid) {
	}

	public void enableAdsBkg(final String bid) {
	}

	public int getPoints(String placement) {
		return 0;
	};

	public void spendPoints(String placement) {
	};

	public float getLoadTime(final String placement) {
		return 0;
	}

	public String getPlatformName() {
		return "";
	};

	public String getBannerFormat() {
		return "";
	};

	public void showDebug() {
	}

	public void showMrec(boolean visible, final String placement) {
	}

	public void showAppOpen(final String placement) {
	}

	public void setVisibleBanner(boolean visible, String placement) {
	}

	public void onBannerLoad(final String placement) {
	}

	public void showInterstitial(String placement) {
	}

	public void showOffer() {
	}

	/**
	 * AdManager treats the first argument as the bonus id and passes it to the provider after the
	 * placement.
	 */
	public void showReward(String type, String placement) {
	}

	/**
	 * Providers report events through these overloads; on a plain IAdsManager they are silently
	 * dropped.
	 */
	public void notify(int type, String placement) {
	}

	public void notify(int type, String placement, Map<String, Object> data) {
	}

	public void notify(int type, Map<String, Object> data) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void initMediations(String ads_provider, String api_id, int price) {
	}

	/**
	 * AdManager's override stores these maps and loads providers; here nothing is kept, so notify
	 * has nowhere to dispatch.
	 */
	public void init(Activity mainActivity, Map<String, String> resources,
			Map<Integer, IAdsManagerCallback> callbacks) {
	};

	public void onPause() {
	}

	public void onStop() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public String getFindedLibs() {
        return "";
	}

}
