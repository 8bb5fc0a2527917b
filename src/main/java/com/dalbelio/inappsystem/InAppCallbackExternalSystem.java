package com.dalbelio.inappsystem;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Handed to an external store's activity inside its intent, so it is Serializable.
 */
public interface InAppCallbackExternalSystem extends Serializable {
	/**
	 * An implementation's fields must be Serializable too, or writing it into the intent fails.
	 */
	public void callback(HashMap<String, Object> result);
}
