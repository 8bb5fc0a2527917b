/*
 * Contract for an analytics backend: setup from an activity and string parameters, resume and
 * pause hooks, and typed events carrying free-form data, with an in-app purchase as the only event
 * kind.
 */
package com.dalbelio.iAnalytics;

import android.app.Activity;

import java.util.HashMap;

public interface AnalyticsEverething {
	public static final String InAppName = "InAppName";
	public static final String InAppCurrency = "InAppCurrency";
	public static final String InAppPrice = "InAppPrice";

	public static enum Events
	{
		EVENT_BUY_INAPP
	}

	public void init(Activity act, HashMap<String, String> param);

	public boolean Event(Events event, Object data);

	public void onResume(Activity act);

	public void onPause(Activity act);
}
