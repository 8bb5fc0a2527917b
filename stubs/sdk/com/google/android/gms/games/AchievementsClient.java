/*
 * Stand-in for Google Play Games (served by no registry): unlocked achievements are kept per
 * account for this process.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
	public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
	private static final Map<String, Set<String>> sUnlocked = new HashMap<String, Set<String>>();

	private final String mPlayer;

	AchievementsClient(GoogleSignInAccount account) {
		if (account == null) {
			throw new IllegalStateException("not signed in");
		}
		mPlayer = String.valueOf(account.getId());
	}

	public static synchronized Set<String> getUnlocked(String player) {
		Set<String> unlocked = sUnlocked.get(player);
		return unlocked != null ? unlocked : new LinkedHashSet<String>();
	}

	public synchronized void unlock(String id) {
		if (id == null) {
			throw new IllegalArgumentException("achievement id is null");
		}
		Set<String> unlocked = getUnlocked(mPlayer);
		unlocked.add(id);
		sUnlocked.put(mPlayer, unlocked);
	}

	public Task<Intent> getAchievementsIntent() {
		return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
	}
}
