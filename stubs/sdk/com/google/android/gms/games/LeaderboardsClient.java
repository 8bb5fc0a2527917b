/*
 * Stand-in for Google Play Games (served by no registry): each leaderboard keeps the best score
 * submitted per account for this process.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
	public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";
	private static final Map<String, Long> sBest = new HashMap<String, Long>();

	private final String mPlayer;

	LeaderboardsClient(GoogleSignInAccount account) {
		if (account == null) {
			throw new IllegalStateException("not signed in");
		}
		mPlayer = String.valueOf(account.getId());
	}

	public static synchronized Long getBestScore(String player, String leaderboardId) {
		return sBest.get(player + "/" + leaderboardId);
	}

	public void submitScore(String leaderboardId, long score) {
		if (leaderboardId == null) {
			throw new IllegalArgumentException("leaderboard id is null");
		}
		synchronized (LeaderboardsClient.class) {
			Long best = sBest.get(mPlayer + "/" + leaderboardId);
			if (best == null || score > best) {
				sBest.put(mPlayer + "/" + leaderboardId, score);
			}
		}
	}

	public Task<Intent> getLeaderboardIntent(String leaderboardId) {
		return Tasks.forResult(new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
	}
}
