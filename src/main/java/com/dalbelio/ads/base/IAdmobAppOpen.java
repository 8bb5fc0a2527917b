/*
 * App-open ad provider: set up with an ad unit, shown by placement, polled for readiness.
 */
package com.dalbelio.ads.base;

import android.app.Activity;

public interface IAdmobAppOpen {
	public void init(Activity activity, IAdsManager manager, String adUnitId);

	public void showAdIfAvailable(String placement);

	public boolean hasAppOpen();

	public float getLoadTime();
}
