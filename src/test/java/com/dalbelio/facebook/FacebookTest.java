/*
 * Tests Facebook login and sharing against a GraphStandIn server that holds one user with a token,
 * id and email. logIn starts connectFacebook, and loginResult answers the login activity it opened
 * with a token for that user through service.onActivityResult. It then waits, because the callback
 * arrives from another thread. Shares are checked both in the callbacks the engine hears and in
 * the posts the server kept.
 */
package com.dalbelio.facebook;

import android.app.Activity;

import com.dalbelio.doodleeverything.GameTestBase;
import com.dalbelio.host.Engine;
import com.dalbelio.host.GraphStandIn;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginResults;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookTest extends GameTestBase {
	private GraphStandIn graph;

	@Before
	public void graph() throws Exception {
		// A server is started for each test, holding the user that the token below belongs to.
		graph = GraphStandIn.start();
		graph.addUser("token-ann", "1001", "ann@example.com");
	}

	private void logIn(long opaque) throws Exception {
		service.connectFacebook(opaque);
		loginResult();
	}

	private void loginResult() throws Exception {
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		// The token's user id matches the server's user and grants email and publish_actions.
		AccessToken token = new AccessToken("token-ann", "0", "1001", Arrays.asList("email", "publish_actions"),
				Collections.<String>emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
		// The request code of the started login must come back so the result is routed to the
		// login.
		service.onActivityResult(activity, login.requestCode, Activity.RESULT_OK, LoginResults.loggedIn(token));
		awaitEngine("connectFacebookCallback");
	}

	@Test
	public void aLoginConnectsWithTheGraphsUserAndDisconnectClearsIt() throws Exception {
		assertFalse(service.isConnectedFacebook());
		logIn(21L);
		// The callback carries the opaque value, success, user id, token and email.
		assertArrayEquals(new Object[]{21L, true, "1001", "token-ann", "ann@example.com"}, engine("connectFacebookCallback"));
		assertTrue(service.isConnectedFacebook());
		service.disconnectFacebook();
		assertFalse(service.isConnectedFacebook());
	}

	@Test
	public void aShareWithPictureAndLinkIsPostedOneMissingAFieldIsNot() throws Exception {
		logIn(1L);
		service.shareFacebook("{\"message\":\"I made life\",\"picture\":\"https://example.com/p.png\",\"link\":\"https://example.com\"}", 22L);
		assertArrayEquals(new Object[]{22L, true}, awaitEngine("shareFacebookCallback"));
		// The post is kept under the logged-in user's id.
		assertEquals("I made life", graph.posts().get(0).get("message"));
		assertEquals("1001", graph.posts().get(0).get("from"));

		// A share without a picture reports false, and no second post is made.
		service.shareFacebook("{\"message\":\"no picture\",\"link\":\"https://example.com\"}", 23L);
		assertArrayEquals(new Object[]{23L, false}, awaitEngine("shareFacebookCallback"));
		assertEquals(1, graph.posts().size());
	}

	@Test
	public void connectAndShareLogsInThenPosts() throws Exception {
		// Here nobody is logged in, so the share first opens the login; answering it lets the post
		// go out.
		service.connectAndShareFacebook("{\"message\":\"m\",\"picture\":\"https://example.com/p.png\",\"link\":\"https://example.com\"}", 24L);
		loginResult();
		assertArrayEquals(new Object[]{24L, true}, awaitEngine("shareFacebookCallback"));
		assertEquals("m", graph.posts().get(0).get("message"));
		// awaitEngine returns as soon as any call of that name exists, so the record is cleared to
		// wait for the second share. Being logged in already, it posts without another login.
		Engine.clear();
		service.connectAndShareFacebook("{\"message\":\"again\",\"picture\":\"https://example.com/p.png\",\"link\":\"https://example.com\"}", 25L);
		assertArrayEquals(new Object[]{25L, true}, awaitEngine("shareFacebookCallback"));
		assertEquals("again", graph.posts().get(1).get("message"));
	}
}
