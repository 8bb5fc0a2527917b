/*
 * Licence check contract. setCallback must come before checkLicense, because the result is
 * reported through the callback.
 */
package com.dalbelio.licensing;

import android.app.Activity;

import java.util.HashMap;

public interface ILicensing {
	public void setCallback(ILicensingCallback callback);

	public void checkLicense(Activity activity, HashMap<String, Object> initInfo);
}
