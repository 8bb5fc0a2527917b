/*
 * Stand-in for Facebook's Graph API (a service not reachable here), served by LocalServices for
 * graph.facebook.com: users known by their access token, their posts to the feed, the app events
 * the SDK sends and the install's deferred app link.
 */
package com.dalbelio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GraphStandIn implements HttpHandler {
	private static final GraphStandIn INSTANCE = new GraphStandIn();
	private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

	private final Map<String, String[]> mUsers = new HashMap<String, String[]>();
	private final List<Map<String, String>> mPosts = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> mAppEvents = new ArrayList<Map<String, String>>();
	private String mDeferredLink;

	/**
	 * Serves a Graph with no users, pages, posts or events yet.
	 */
	public static GraphStandIn start() throws IOException {
		synchronized (INSTANCE) {
			INSTANCE.mUsers.clear();
			INSTANCE.mPosts.clear();
			INSTANCE.mAppEvents.clear();
			INSTANCE.mDeferredLink = null;
		}
		LocalServices.serve("graph.facebook.com", INSTANCE);
		return INSTANCE;
	}

	public synchronized void addUser(String accessToken, String id, String email) {
		mUsers.put(accessToken, new String[]{id, email});
	}

	/**
	 * The link the app's install came through, handed out once the app asks for it.
	 */
	public synchronized void setDeferredAppLink(String targetUrl) {
		mDeferredLink = targetUrl;
	}

	public synchronized List<Map<String, String>> posts() {
		return new ArrayList<Map<String, String>>(mPosts);
	}

	public synchronized List<Map<String, String>> appEvents() {
		return new ArrayList<Map<String, String>>(mAppEvents);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = LocalServices.path(exchange).replaceFirst("^v\\d+\\.\\d+/", "").replaceFirst("^/+", "");
		Map<String, String> params = LocalServices.form(exchange.getRequestURI().getRawQuery());
		String body = LocalServices.body(exchange);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			Matcher part = PART.matcher(body);
			while (part.find()) {
				params.put(part.group(1), part.group(2));
			}
		} else {
			params.putAll(LocalServices.form(body));
		}
		JSONObject answer;
		try {
			synchronized (this) {
				answer = answer(exchange.getRequestMethod(), path, params);
			}
		} catch (Exception e) {
			answer = null;
		}
		if (answer == null) {
			LocalServices.respond(exchange, 400, "application/json",
					"{\"error\":{\"message\":\"Unsupported request\",\"type\":\"GraphMethodException\",\"code\":100}}");
		} else if (answer.has("error")) {
			LocalServices.respond(exchange, 400, "application/json", answer.toString());
		} else {
			LocalServices.respond(exchange, 200, "application/json", answer.toString());
		}
	}

	private JSONObject answer(String method, String path, Map<String, String> params) throws Exception {
		if (path.endsWith("/activities") && method.equals("POST") && "DEFERRED_APP_LINK".equals(params.get("event"))) {
			JSONObject answer = new JSONObject();
			if (mDeferredLink != null) {
				JSONObject args = new JSONObject().put("version", "2").put("bridge_args", new JSONObject().put("method", "applink"))
						.put("method_args", new JSONObject().put("target_url", mDeferredLink));
				answer.put("applink_args", args.toString());
				mDeferredLink = null;
			}
			return answer;
		}
		if (path.endsWith("/activities") && method.equals("POST")) {
			mAppEvents.add(params);
			return new JSONObject().put("success", true);
		}
		String[] user = mUsers.get(params.get("access_token"));
		if (path.startsWith("me") && user == null) {
			return new JSONObject().put("error", new JSONObject().put("message", "Invalid OAuth access token.")
					.put("type", "OAuthException").put("code", 190));
		}
		// GET me answers with the stored id and email whatever fields the request names, unlike
		// the Graph API, which by default returns only id and name and gives the email only when
		// the fields parameter asks for it and the token holds that permission.
		if (path.equals("me") && method.equals("GET")) {
			return new JSONObject().put("id", user[0]).put("email", user[1]);
		}
		if (path.equals("me/feed") && method.equals("POST")) {
			Map<String, String> post = new HashMap<String, String>(params);
			post.remove("access_token");
			post.put("from", user[0]);
			mPosts.add(post);
			return new JSONObject().put("id", user[0] + "_" + mPosts.size());
		}
		return null;
	}
}
