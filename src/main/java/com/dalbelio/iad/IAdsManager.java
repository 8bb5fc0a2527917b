/*
 * Contract for an ad provider driven by the host activity: it is set up once with settings and
 * integer-keyed callbacks, receives the activity lifecycle calls, and answers availability queries
 * for videos, interstitials and offers besides showing them and reading or spending reward points.
 */
package com.dalbelio.iad;

import android.app.Activity;

import java.util.Map;

public interface IAdsManager {
	public abstract void init(Activity act, Map<String, String> setting, Map<Integer, IAdsManagerCallback> cbClasses);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStart();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract boolean hasVideo(String placement);

	public abstract boolean hasInterstitial(String type);

	public abstract boolean hasOffer(String type);

	public abstract int getPoints(String type, String placement);

	public abstract void showVideo(String type, String placement);

	public abstract void showInterstitial(String type, String placement);

	public abstract void showOffer(String type, String offer);

	public abstract void spendPoints(String pointsStr, String type);

	public abstract void notify(int type, String state);

	public abstract boolean onBackPressed();

}
