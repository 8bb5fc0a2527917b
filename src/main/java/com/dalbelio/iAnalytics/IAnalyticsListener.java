package com.dalbelio.iAnalytics;

import java.util.Map;

/**
 * What an analytics provider asks of the game: resource flags, and user properties to keep.
 */
public interface IAnalyticsListener {
	public boolean getResourceBoolean(String key, boolean defaultValue);

	/**
	 * Holds the user properties to keep, as key and value strings.
	 */
	public void setUserPrefs(Map<String, String> prefs);
}
