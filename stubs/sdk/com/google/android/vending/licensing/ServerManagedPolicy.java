/*
 * Stand-in for Google Play's licence checking client (served by no registry): access follows the
 * licence server's last answer, kept for this package and device.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.SharedPreferences;

public class ServerManagedPolicy implements Policy {
	private final SharedPreferences mPreferences;
	private final String mKey;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
		mPreferences = context.getSharedPreferences("com.google.android.vending.licensing.ServerManagedPolicy", Context.MODE_PRIVATE);
		mKey = "lastResponse" + obfuscator.mBinding;
	}

	@Override
	public void processServerResponse(int response) {
		mPreferences.edit().putInt(mKey, response).commit();
	}

	@Override
	public boolean allowAccess() {
		return mPreferences.getInt(mKey, RETRY) == LICENSED;
	}
}
