package com.dalbelio.allieverything;

import android.app.Activity;

/**
 * A library loaded by name (remote config, digital star) and driven by GameService.
 */
public interface IExtendLibs {
	public void init(Activity activity, IRemoteConfigListener listener);

	/**
	 * Passed on each time the game resumes.
	 */
	public void onResume();
}
