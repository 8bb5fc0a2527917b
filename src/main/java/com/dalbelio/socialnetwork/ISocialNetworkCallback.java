/*
 * Receives a social network request's results as a map of named values.
 */
package com.dalbelio.socialnetwork;

import java.util.HashMap;

public interface ISocialNetworkCallback {
	public void callback(HashMap<String, Object> resultInfo);
}
