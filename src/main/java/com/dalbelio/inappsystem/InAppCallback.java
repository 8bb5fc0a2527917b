package com.dalbelio.inappsystem;

import java.util.HashMap;

/**
 * Result of a store request; each caller overrides the form its request answers with.
 */
public abstract class InAppCallback {
	/**
	 * All three bodies are empty, so a result in a form that isn't overridden is ignored.
	 */
	public void callback(HashMap<String, Object> returnInfo) {
	}

	public void callback(String value) {
	}

	public void callback(HashMap<String, String> returnInfo, long opaque, boolean success) {
	}
}
