/*
 * Contract for a game social network provider. createImpl receives a settings map and returns a
 * boolean, and the lifecycle methods forward the host activity's events. The remaining methods
 * connect the player, report achievements and scores, open the network's own screens and handle
 * reward video. Calls that connect or open a screen take an IGSNCallback that is told whether the
 * player is connected.
 */
package com.dalbelio.gamesocialnetworkeverything;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

/**
 * A game social network (achievements, leaderboards) loaded by name.
 */
public interface GSNEverything {
	public boolean createImpl(HashMap<String, Object> map);

	public void onStart(Activity activity);

	public void onResume(Activity activity);

	public void onPause();

	public void onDestroy();

	public void onActivityResult(int requestCode, int responseCode, Intent intent);

	public boolean isConnect();

	public boolean isLogOut();

	public void connectToGameCenter(IGSNCallback callback);

	public void reportAchievement(String key, float percent);

	public void showAchievements(IGSNCallback callback);

	public void reportScore(long score, String leaderBoardKey);

	public void showLeaderboard(String leaderBoardKey, IGSNCallback callback);

	public String getAchivement();

	public String getUserId();

	public void setVisibleReward(boolean visible, String rewardVideoKeyId);

	public void showReward();
}
