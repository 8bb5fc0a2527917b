/*
 * Acts as a do-nothing in-app purchase layer. Every hook, setter and purchase request has an empty
 * body, and every query returns a fixed default: false, an empty string or -1. No method here
 * calls the InAppCallback or InAppCallbackBool it is given, so a caller waiting on one gets no
 * reply.
 */
package com.dalbelio.inappsystem;

import android.content.Intent;

import java.util.List;

public class IInApp {
	public void onCreate() {
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	public void onRestart() {
	}

	public void setConsent(boolean isConsent) {
	}

	public void retrievePurchases(long opaque, InAppCallback callback) {
	}

	public void retrievePriceList(final List<String> productIds, long opaque, InAppCallback callback) {
	}

	/**
	 * Returns at once for any name, opaque value or callback, including null, without starting a
	 * purchase or reporting back.
	 */
	public void buyInApp(String iapName, long opaque, InAppCallback callback) {
	}

	public void consumeInApp(String tag, String purchaseSign, long opaque, InAppCallback callback) {
	}

	public void acknowledgeInApp(String tag, String purchaseSign, long opaque, InAppCallback callback) {
	}

	public String getBonusForInApp(String tag) {
		return "";
	}

	public boolean isInAppEnabled() {
		return false;
	}

	public boolean isInAppReady() {
		return false;
	}

	public void setDefaultBuyInAppCallback(InAppCallback callback) {
	}

	public boolean hasNonConsumableInApps() {
		return false;
	}

	public void setSplashCallback(InAppCallbackBool callback) {
	}

	public int getRequestCode() {
		return -1;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onNewIntent(Intent intent) {
	}

	public boolean hasExternalExitDialog() {
		return false;
	}

	public void showExternalExitDialog(final Runnable runnableYes, final Runnable runnableNo) {
	}

	/**
	 * This is a non-static inner class, so each OperatinInfo must be created through an IInApp
	 * instance and keeps a reference to it.
	 */
	public class OperatinInfo {
		private final long mOpaque;
		private final InAppCallback mCallback;

		public OperatinInfo(final long opaque, final InAppCallback callback) {
			mOpaque = opaque;
			mCallback = callback;
		}

		public long getOpaque() {
			return mOpaque;
		}

		public InAppCallback getCallback() {
			return mCallback;
		}
	}
}
