package com.dalbelio.socialnetwork;

import android.content.Intent;

import java.util.HashMap;

/**
 * A social network loaded by name; createImpl receives the activity, the keys and the callbacks
 * that report results.
 */
public interface ISocialNetwork {
	public void createImpl(HashMap<String, Object> initInfo);

	/**
	 * The callback receives the result as a map.
	 */
	public void connect(long opaque, ISocialNetworkCallback callback);

	public void disconnect();

	public boolean isConnect();

	public void share(long opaque, String message, ISocialNetworkCallback callback);

	/**
	 * Connects first if needed, then shares the message.
	 */
	public void connectAndShare(long opaque, String message, ISocialNetworkCallback callback);

	public void checkLike(long opaque, String id);

	public void onResume(String appId);

	public void onStart();

	public void onStop();

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
