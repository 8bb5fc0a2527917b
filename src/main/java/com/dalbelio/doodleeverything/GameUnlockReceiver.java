package com.dalbelio.doodleeverything;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks that the game comes back after the device was locked, so its resources are reloaded.
 */
public class GameUnlockReceiver extends BroadcastReceiver {
	public static boolean IS_NEED_RELOAD = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Set on every broadcast received. This class never resets it.
		IS_NEED_RELOAD = true;
	}
}
