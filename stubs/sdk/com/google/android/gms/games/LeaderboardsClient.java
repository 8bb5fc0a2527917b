/*
 * Stand-in for Google Play Games (served by no registry): each leaderboard keeps the best score
 * submitted per account for this process.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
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
}
