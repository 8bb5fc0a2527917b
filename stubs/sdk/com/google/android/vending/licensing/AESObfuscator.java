/*
 * Stand-in for Google Play's licence checking client (served by no registry): keeps what the
 * policy's stored answers are bound to.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
	final String mBinding;

	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
		mBinding = applicationId + deviceId;
	}
}
