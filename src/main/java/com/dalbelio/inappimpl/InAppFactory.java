package com.dalbelio.inappimpl;

import android.app.Activity;

import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.IInAppFactory;

import java.util.HashMap;

/**
 * Builds the Play Billing store from what GameService puts for the google store.
 */
public class InAppFactory implements IInAppFactory {
	@Override
	public IInApp createImpl(HashMap<String, Object> initInfo) {
		// Reads "mMainActivity" and "mPublicKey". A missing key passes null to InAppImpl.
		return new InAppImpl((Activity) initInfo.get("mMainActivity"), (String) initInfo.get("mPublicKey"), 0);
	}
}
