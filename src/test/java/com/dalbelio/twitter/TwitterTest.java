/*
 * Tests Twitter's browser sign-in, tweeting and follow checks against a TwitterStandIn server.
 * connectTwitter opens an authorization page in a started activity. The server authorizes that
 * page for the test user and returns a verifier, and CallbackActivity receives it in the callback
 * URI, as a browser redirect would deliver it. Later calls are answered from other threads, so
 * each result is awaited.
 */
package com.dalbelio.twitter;

import android.content.Intent;
import android.net.Uri;

import com.dalbelio.doodleeverything.GameTestBase;
import com.dalbelio.host.Engine;
import com.dalbelio.host.TwitterStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TwitterTest extends GameTestBase {
	private TwitterStandIn twitter;

	@Before
	public void twitter() throws Exception {
		// Two accounts, the first following the second, so one follow check below succeeds.
		twitter = TwitterStandIn.start();
		twitter.addUser("ann", 2002L);
		twitter.addUser("dalbelio", 3003L);
		twitter.follow("ann", "dalbelio");
	}

	private String authorizationPage() throws InterruptedException {
		// The page opens after work off the test thread, so this polls up to 200 times at 50 ms,
		// about ten seconds, and returns the URL the started activity was given.
		for (int i = 0; i < 200; i++) {
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null) {
				return started.getDataString();
			}
			Thread.sleep(50);
		}
		throw new AssertionError("the authorization page was not opened");
	}

	private void callback(String uri) {
		// Only create runs, which is enough for the activity to read the callback URI.
		Robolectric.buildActivity(CallbackActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).create();
	}

	@Test
	public void theBrowserAuthorizesThenSharesAndFollowsAreAnswered() throws Exception {
		assertFalse(service.isConnectedTwitter());
		service.connectTwitter(31L);
		String verifier = twitter.authorize(authorizationPage(), "ann");
		callback("dalbelio-oauthflow-twitter://callback?oauth_verifier=" + verifier);
		// A successful connect reports the user's numeric id as a string.
		assertArrayEquals(new Object[]{31L, true, "2002"}, awaitEngine("connectTwitterCallback"));
		assertTrue(service.isConnectedTwitter());

		service.shareTwitter("I made life", 32L);
		assertArrayEquals(new Object[]{32L, true}, awaitEngine("shareTwitterCallback"));
		assertTrue(twitter.tweets().contains("I made life"));

		service.checkFollowTwitter("dalbelio", 33L);
		assertArrayEquals(new Object[]{33L, true, ""}, awaitEngine("checkFollowTwitterCallback"));
		// awaitEngine returns as soon as any call of that name exists, so the record is cleared
		// before each repeated check.
		Engine.clear();
		service.checkFollowTwitter("nobody", 34L);
		// An unknown account yields false and "invalid request".
		assertArrayEquals(new Object[]{34L, false, "invalid request"}, awaitEngine("checkFollowTwitterCallback"));

		service.disconnectTwitter();
		assertFalse(service.isConnectedTwitter());
		Engine.clear();
		service.checkFollowTwitter("dalbelio", 37L);
		// After disconnecting, even a real follow check fails with the same message.
		assertArrayEquals(new Object[]{37L, false, "invalid request"}, awaitEngine("checkFollowTwitterCallback"));
	}

	@Test
	public void connectAndShareTweetsOnceAuthorized() throws Exception {
		service.connectAndShareTwitter("First tweet", 36L);
		callback("dalbelio-oauthflow-twitter://callback?oauth_verifier=" + twitter.authorize(authorizationPage(), "ann"));
		assertArrayEquals(new Object[]{36L, true}, awaitEngine("shareTwitterCallback"));
		assertTrue(twitter.tweets().contains("First tweet"));
	}

	@Test
	public void aCallbackWithoutVerifierFailsTheConnect() throws Exception {
		service.connectTwitter(35L);
		authorizationPage();
		// A callback without oauth_verifier fails the connect with an empty message and leaves
		// Twitter disconnected.
		callback("dalbelio-oauthflow-twitter://callback?denied=1");
		assertArrayEquals(new Object[]{35L, false, ""}, awaitEngine("connectTwitterCallback"));
		assertFalse(service.isConnectedTwitter());
	}
}
