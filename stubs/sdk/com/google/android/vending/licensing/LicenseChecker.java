/*
 * Stand-in for Google Play's licence checking client (served by no registry). There is no
 * licence server here: every check is answered NOT_LICENSED, and the policy decides from that.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
	private final Policy mPolicy;

	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
		mPolicy = policy;
	}

	public void checkAccess(final LicenseCheckerCallback callback) {
		mPolicy.processServerResponse(Policy.NOT_LICENSED);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mPolicy.allowAccess()) {
					callback.allow(Policy.LICENSED);
				} else {
					callback.dontAllow(Policy.NOT_LICENSED);
				}
			}
		});
	}
}
