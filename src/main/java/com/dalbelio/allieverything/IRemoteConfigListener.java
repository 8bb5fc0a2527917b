/*
 * Receives each remote configuration update as string key-value pairs.
 */
package com.dalbelio.allieverything;

import java.util.Map;

public interface IRemoteConfigListener {
	public void onRemoteConfigUpdate(Map<String, String> config);
}
