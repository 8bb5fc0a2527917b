/*
 * Receives whether the player is connected after a game social network request.
 */
package com.dalbelio.gamesocialnetworkeverything;

public interface IGSNCallback {
	public void callback(boolean isConnect);
}
