/*
 * Stand-in for Twitter's API (a service not reachable here), served by LocalServices for
 * api.twitter.com: the OAuth 1.0a token dance (a run authorizes a request token in place of the
 * browser), status updates, the authenticated user and who follows whom.
 */
package com.dalbelio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterStandIn implements HttpHandler {
	private static final TwitterStandIn INSTANCE = new TwitterStandIn();
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final Set<String> mRequestTokens = new HashSet<String>();
	private final Map<String, String> mVerifiers = new HashMap<String, String>();
	private final Map<String, String> mAuthorized = new HashMap<String, String>();
	private final Map<String, String> mAccessTokens = new HashMap<String, String>();
	private final Map<String, Long> mUserIds = new HashMap<String, Long>();
	private final Set<String> mFollows = new HashSet<String>();
	private final List<String> mTweets = new ArrayList<String>();
	private int mIssued = 0;

	/**
	 * Serves an API with no users, tokens or tweets yet.
	 */
	public static TwitterStandIn start() throws IOException {
		synchronized (INSTANCE) {
			INSTANCE.mRequestTokens.clear();
			INSTANCE.mVerifiers.clear();
			INSTANCE.mAuthorized.clear();
			INSTANCE.mAccessTokens.clear();
			INSTANCE.mUserIds.clear();
			INSTANCE.mFollows.clear();
			INSTANCE.mTweets.clear();
		}
		LocalServices.serve("api.twitter.com", INSTANCE);
		return INSTANCE;
	}

	public synchronized void addUser(String screenName, long id) {
		mUserIds.put(screenName, id);
	}

	public synchronized void follow(String source, String target) {
		mFollows.add(source + ">" + target);
	}

	public synchronized List<String> tweets() {
		return new ArrayList<String>(mTweets);
	}

	/**
	 * What the user's browser does on the authorization page: grants the request token named in
	 * the page's URL and returns the verifier the callback URL carries.
	 */
	public synchronized String authorize(String authorizationUrl, String screenName) {
		String requestToken = LocalServices.form(authorizationUrl.substring(authorizationUrl.indexOf('?') + 1)).get("oauth_token");
		if (!mRequestTokens.contains(requestToken)) {
			throw new IllegalArgumentException("unknown request token " + requestToken);
		}
		String verifier = "verifier" + (++mIssued);
		mVerifiers.put(requestToken, verifier);
		mAuthorized.put(requestToken, screenName);
		return verifier;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = LocalServices.form(exchange.getRequestURI().getRawQuery());
		params.putAll(LocalServices.form(LocalServices.body(exchange)));
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null) {
			// The signature, nonce, timestamp and consumer key in the Authorization header are
			// only copied into params and never checked, so any request that carries a known
			// oauth_token is accepted, unlike Twitter, which rejects a request whose OAuth 1.0a
			// signature does not verify.
			Matcher oauth = OAUTH_PARAM.matcher(authorization);
			while (oauth.find()) {
				params.put(oauth.group(1), URLDecoder.decode(oauth.group(2), StandardCharsets.UTF_8));
			}
		}
		String path = LocalServices.path(exchange);
		synchronized (this) {
			if (path.equals("oauth/request_token")) {
				String token = "request" + (++mIssued);
				mRequestTokens.add(token);
				LocalServices.respond(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret" + token + "&oauth_callback_confirmed=true");
				return;
			}
			if (path.equals("oauth/access_token")) {
				String requestToken = params.get("oauth_token");
				String verifier = mVerifiers.remove(requestToken);
				if (verifier == null || !verifier.equals(params.get("oauth_verifier"))) {
					LocalServices.respond(exchange, 401, "text/plain", "Invalid request token.");
					return;
				}
				String screenName = mAuthorized.remove(requestToken);
				mRequestTokens.remove(requestToken);
				String token = "access" + (++mIssued);
				mAccessTokens.put(token, screenName);
				LocalServices.respond(exchange, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=secret" + token
						+ "&user_id=" + mUserIds.get(screenName) + "&screen_name=" + screenName);
				return;
			}
			String screenName = mAccessTokens.get(params.get("oauth_token"));
			try {
				if (screenName == null) {
					LocalServices.respond(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
				} else if (path.equals("1.1/account/verify_credentials.json")) {
					LocalServices.respond(exchange, 200, "application/json", user(screenName).toString());
				} else if (path.equals("1.1/statuses/update.json") && params.containsKey("status")) {
					// Every status is stored and answered with success, repeats included, unlike
					// Twitter, which refuses a status that duplicates one of the user's recent
					// tweets.
					mTweets.add(params.get("status"));
					JSONObject status = new JSONObject().put("id", mTweets.size()).put("id_str", String.valueOf(mTweets.size()))
							.put("text", params.get("status")).put("user", user(screenName));
					LocalServices.respond(exchange, 200, "application/json", status.toString());
				} else if (path.equals("1.1/friendships/show.json")) {
					String source = params.get("source_screen_name");
					String target = params.get("target_screen_name");
					JSONObject relationship = new JSONObject()
							.put("source", user(source).put("following", mFollows.contains(source + ">" + target)).put("followed_by", mFollows.contains(target + ">" + source)))
							.put("target", user(target).put("following", mFollows.contains(target + ">" + source)).put("followed_by", mFollows.contains(source + ">" + target)));
					LocalServices.respond(exchange, 200, "application/json", new JSONObject().put("relationship", relationship).toString());
				} else {
					LocalServices.respond(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
				}
			} catch (org.json.JSONException e) {
				LocalServices.respond(exchange, 500, "text/plain", e.getMessage());
			}
		}
	}

	private JSONObject user(String screenName) throws org.json.JSONException {
		Long id = mUserIds.get(screenName);
		if (id == null) {
			throw new org.json.JSONException("unknown user " + screenName);
		}
		return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("name", screenName).put("screen_name", screenName);
	}
}
