package com.dalbelio.ads.base;

import java.util.Map;

/**
 * Registered with IAdsManager.init under an event code; a provider answers through the form that
 * fits the event.
 */
public interface IAdsManagerCallback {
	/**
	 * A provider picks the form that matches the data its event carries.
	 */
	public void callback(String name);

	public void callback(Map<String, Object> data);

	public void callback(String name, Map<String, Object> data);
}
