/*
 * Runs one licence check per call. checkLicense reads the public key and package name from
 * initInfo, builds a server-managed policy whose stored data is keyed to the salt, the package and
 * this device's ANDROID_ID, and starts the check. Every outcome goes to the callback from
 * setCallback.
 */
package com.dalbelio.licensing;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.util.HashMap;

/**
 * Google Play licence check: the store's answer is verified with the game's public key and kept,
 * obfuscated, by the package's policy.
 */
public class Licensing implements ILicensing {
	/**
	 * The salt is combined with the package name and device id to build the key the policy stores
	 * responses under. Changing it leaves earlier stored responses unreadable.
	 */
	private static final byte[] SALT = new byte[] {
			-46, 65, 30, -128, -103, -57, 74, -64, 51, 88, -95, -45, 77, -117, -36, -113, -11, 32, -64, 89 };

	/**
	 * Must be set before checkLicense; otherwise the result callbacks dereference null.
	 */
	private ILicensingCallback mCallback;
	private LicenseChecker mChecker;

	@Override
	public void setCallback(ILicensingCallback callback) {
		mCallback = callback;
	}

	@Override
	public void checkLicense(Activity activity, HashMap<String, Object> initInfo) {
		String publicKey = (String) initInfo.get("mPublicKey");
		String packageName = (String) initInfo.get("PKG_NAME");
		String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		ServerManagedPolicy policy = new ServerManagedPolicy(activity, new AESObfuscator(SALT, packageName, deviceId));
		// Each call replaces the held checker with a new one built on the new policy.
		mChecker = new LicenseChecker(activity, policy, publicKey);
		mChecker.checkAccess(new LicenseCheckerCallback() {
			@Override
			public void allow(int reason) {
				mCallback.callback(true);
			}

			@Override
			public void dontAllow(int reason) {
				mCallback.callback(false);
			}

			@Override
			public void applicationError(int errorCode) {
				// An error in the check itself is reported the same as a refusal, so the caller
				// only ever sees false.
				mCallback.callback(false);
			}
		});
	}
}
