/*
 * Tests the Play Games integration. connectToGameCenter opens a sign-in activity with request code
 * 9001, and its result, fed back through service.onActivityResult, reports the connection to the
 * engine with the opaque value. While signed in, achievements and scores reach the games clients
 * and their viewer screens open. Signing out from those screens, or cancelling sign-in, drops the
 * network and stores supportGSN as false.
 */
package com.dalbelio.gamesocialnetworkimpl;

import android.app.Activity;
import android.content.Intent;

import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.doodleeverything.GameTestBase;
import com.dalbelio.gamesocialnetworkeverything.GSNEverything;
import com.dalbelio.host.Engine;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayGamesTest extends GameTestBase {
	private static final int RC_SIGN_IN = 9001;

	/**
	 * Takes the next activity started for a result, asserts that it is the sign-in, and returns
	 * its request code for onActivityResult.
	 */
	private int signInRequested() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RC_SIGN_IN, started.requestCode);
		return started.requestCode;
	}

	@Test
	public void aSignInConnectsThenAchievementsAndScoresReachPlayGames() throws Exception {
		GoogleSignInAccount account = GoogleSignInAccount.createDefault();
		service.connectToGameCenter(11L);
		Intent result = new Intent();
		// The result intent carries the account and a success status under the keys the sign-in
		// result is read from.
		result.putExtra("googleSignInAccount", account);
		result.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
		service.onActivityResult(activity, signInRequested(), Activity.RESULT_OK, result);
		assertArrayEquals(new Object[]{11L, true}, engine("connectToSocialNetworkCallback"));
		assertTrue(service.hasGameSocialNetwork());
		// a caller asking while signed in hears so
		Field network = GameService.class.getDeclaredField("mGameSocialNetwork");
		network.setAccessible(true);
		final boolean[] heard = {false};
		((GSNEverything) network.get(service)).connectToGameCenter(isConnect -> heard[0] = isConnect);
		assertTrue(heard[0]);

		// The games clients keep data under the account id as a string.
		String player = String.valueOf(account.getId());
		// The short names are prefixed, so "first_element" unlocks "achievement_first_element" and
		// "score" goes to "leaderboard_score". Of 120 and 90, the best score, 120, is kept.
		service.reportAchievement("first_element", 100f);
		assertTrue(AchievementsClient.getUnlocked(player).contains("achievement_first_element"));
		service.reportScore("score", 120L);
		service.reportScore("score", 90L);
		assertEquals(Long.valueOf(120L), LeaderboardsClient.getBestScore(player, "leaderboard_score"));

		service.showLeaderboard("score");
		// The viewer is started from posted work, so the looper must idle first.
		idle();
		Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, leaderboard.getAction());
		assertEquals("leaderboard_score", leaderboard.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

		service.showAchievements();
		idle();
		ShadowActivity.IntentForResult achievements = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, achievements.intent.getAction());
		// the player signs out inside Play Games' own screen
		service.onActivityResult(activity, achievements.requestCode, 10001, null);
		assertFalse(service.hasGameSocialNetwork());
		assertFalse(com.dalbelio.doodleeverything.Game.getGameResource().getSetting("supportGSN", true));
	}

	@Test
	public void aCancelledSignInIsRememberedAsLoggedOut() {
		service.connectToGameCenter(12L);
		service.onActivityResult(activity, signInRequested(), Activity.RESULT_CANCELED, null);
		assertArrayEquals(new Object[]{12L, false}, engine("connectToSocialNetworkCallback"));
		assertFalse(service.hasGameSocialNetwork());
		assertFalse(com.dalbelio.doodleeverything.Game.getGameResource().getSetting("supportGSN", true));
		// The cancel is reported exactly once.
		assertTrue(Engine.calls("connectToSocialNetworkCallback").size() == 1);
		// asking for achievements signs in again
		service.showAchievements();
		// With no sign-in, asking for achievements opens sign-in again with the same request code.
		signInRequested();
	}
}
