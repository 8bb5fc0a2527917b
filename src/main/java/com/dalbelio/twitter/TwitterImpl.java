/*
 * Connects a Twitter account through twitter4j's browser OAuth flow, posts status updates and
 * checks whether the account follows a user, answering each asynchronously through a Callback.
 * Every piece of state is a static field shared by the instance methods, worker threads and
 * CallbackActivity, so setting up another instance overwrites the earlier one's. Setup is the full
 * constructor, or the no-arg constructor followed by createImpl. connect opens the authorization
 * page; the redirect reaches connectTwitterCallback, which trades the verifier for a token, stores
 * it through settingSet, then reports connectCB or posts a pending message. The stored token later
 * rebuilds the client for sharing and follow checks.
 */
package com.dalbelio.twitter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dalbelio.doodleeverything.Game;
import com.dalbelio.socialnetwork.ISocialNetwork;
import com.dalbelio.socialnetwork.ISocialNetworkCallback;

import java.util.HashMap;

import twitter4j.Relationship;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterImpl implements ISocialNetwork {
	/**
	 * Setting keys for the access token and its secret; isConnected looks only at the first.
	 */
	public static final String TWITTER_TOKEN = "tokenTwitter";
	public static final String TWITTER_SECRET_TOKEN = "tokenSecretTwitter";
	public static final String TWITTER_USER_ID = "facebookUserId";
	public static final String TWITTER_ACCESS_TOKEN= "twitterAccessToken";
	/**
	 * Last instance set up; CallbackActivity and connectTwitterCallback reach the flow through it.
	 */
	private static TwitterImpl mTwitterImpl = null;
	private static final String TAG = TwitterImpl.class.getSimpleName();
	/**
	 * Null until taskConnect builds a client or one is rebuilt from stored tokens; disconnect
	 * clears it.
	 */
	private static Twitter mTwitter = null;
	private static String mConsumerKey = null;
	private static String mConsumerSecret = null;
	private static Callback mCallback;
	private static String mtwitterCallbackOauth = null;
	/**
	 * Caller's token for the pending connect or share, echoed back in connectCB or shareCB and
	 * reset by taskShare.
	 */
	private static Long mOpaque = null;
	/**
	 * Non-null means a share is pending, which makes connectTwitterCallback post it instead of
	 * reporting connectCB.
	 */
	private static String mSharedMsg = null;
	/**
	 * Kept apart from mOpaque so a follow check does not disturb a pending connect or share.
	 */
	private static Long mOpaqueFollow = null;
	/**
	 * True while the browser is open awaiting the redirect; onResume reports a failed connect if
	 * it is still set.
	 */
	private static Boolean mIsSend = false;
	static boolean connectAndShare = false;

	private static Context mContext = null;

	/**
	 * Returns null until a constructor or createImpl has run.
	 */
	public static TwitterImpl Initial() {
		return mTwitterImpl;
	}

	private static void Log(String msg) {
		Log.e(TAG, msg);
	}

	/**
	 * Receives results and persists settings; opaque arguments may be null.
	 */
	public interface Callback {
		void shareCB(Long opaque, boolean success);

		void connectCB(Long opaque, boolean connected, String id);

		void checkFollowCB(Long opaque, boolean followed, String error);

		void settingSet(String key, String value);

		String settingGet(String key);
	}

	public TwitterImpl(Callback setting, Context context, String consumerKey, String consumerSecret,
			String twitterCallbackOauth) {
		mCallback = setting;
		mContext = context;
		mtwitterCallbackOauth = twitterCallbackOauth;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
		mTwitterImpl = this;
	}

	/**
	 * GameService builds this by name, then hands in the activity, the keys and the callbacks that
	 * report to the engine; settings are the game's.
	 */
	public TwitterImpl() {
	}

	/**
	 * Reads the activity, the consumer key and secret and the callback suffix from initInfo. The
	 * three result callbacks are looked up only when a result is reported, so a missing entry
	 * fails at that point, not here.
	 */
	public void createImpl(final HashMap<String, Object> initInfo) {
		mCallback = new Callback() {
			public void shareCB(Long opaque, boolean success) {
				report("shareTwitterCallback", opaque, "isSharing", success, null, null);
			}

			public void connectCB(Long opaque, boolean connected, String id) {
				report("connectTwitterCallback", opaque, "isConnect", connected, "id", id);
			}

			public void checkFollowCB(Long opaque, boolean followed, String error) {
				report("checkLikeTwitterCallback", opaque, "isFollow", followed, "msg", error);
			}

			public void settingSet(String key, String value) {
				Game.getGameResource().setSetting(key, value);
			}

			public String settingGet(String key) {
				return Game.getGameResource().getSetting(key, null);
			}

			// Example: connectCB(5L, true, "42") yields {opaq=5, isConnect=true, id=42}; shareCB
			// passes null text, so no text key is added.
			private void report(String callback, Long opaque, String key, boolean value, String textKey, String text) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				if (opaque != null) {
					result.put("opaq", opaque);
				}
				result.put(key, value);
				if (text != null) {
					result.put(textKey, text);
				}
				((ISocialNetworkCallback) initInfo.get(callback)).callback(result);
			}
		};
		mContext = (Context) initInfo.get("mActivity");
		mConsumerKey = (String) initInfo.get("twitter_consumer_key");
		mConsumerSecret = (String) initInfo.get("twitter_consumer_secret");
		mtwitterCallbackOauth = (String) initInfo.get("twitter_callback_oauth");
		mTwitterImpl = this;
	}

	/**
	 * These ISocialNetwork adapters ignore the callback argument; results go to the callbacks
	 * registered in createImpl.
	 */
	public void connect(long opaque, ISocialNetworkCallback callback) {
		connect(opaque);
	}

	public void share(long opaque, String message, ISocialNetworkCallback callback) {
		share(message, opaque);
	}

	public void connectAndShare(long opaque, String message, ISocialNetworkCallback callback) {
		connectAndShare(message, opaque);
	}

	public void checkLike(long opaque, String targetUserName) {
		checkFollow(targetUserName, opaque);
	}

	public boolean isConnect() {
		return isConnected();
	}

	public void onResume(String appId) {
		onResume();
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void setInstance(Twitter impl) {
		mTwitter = impl;
	}

	public static Twitter getInstance() {
		return mTwitter;
	}

	public static String getConsumerKey() {
		return mConsumerKey;
	}

	public static String getConsumerSecret() {
		return mConsumerSecret;
	}

	public static Long getOpaqueConnect() {
		return mOpaque;
	}

	public static void setOpaqueConnect(Long opaque) {
		mOpaque = opaque;
	}

	public static void setSharedMessage(String msg) {
		mSharedMsg = msg;
	}

	public static String getSharedMessage() {
		return mSharedMsg;
	}

	public static boolean isSharing() {
		return mSharedMsg != null;
	}

	/**
	 * Runs on a worker thread because fetching the request token goes over the network.
	 */
	private static void taskConnect() {
		try {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(getConsumerKey());
			builder.setOAuthConsumerSecret(getConsumerSecret());

			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			Twitter twitter = factory.getInstance();
			// connectTwitterCallback exchanges the verifier on this same client, which holds the
			// request token, so it must stay stored until then.
			setInstance(twitter);

			String callbackUrl = "dalbelio-oauthflow-twitter://callback" + mtwitterCallbackOauth;
			Log("callbackUrl=" + callbackUrl);
			RequestToken requestToken = TwitterImpl.getInstance().getOAuthRequestToken(callbackUrl);

			String url = requestToken.getAuthorizationURL();

			// Open the authorization page in the browser; the result comes back through CallbackActivity
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Needed because mContext may not be an Activity, and starting an activity from
			// another context requires a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			mIsSend = true;
		} catch (TwitterException te) {
			te.printStackTrace();
			mIsSend = false;
			// A failed request reports through the same path as a redirect without a verifier.
			connectTwitterCallback(null);
		}
	}

	/**
	 * Builds a client from the stored token and secret if none exists; any exception, including no
	 * token, reports false.
	 */
	private static void taskShare() {
		Boolean isSharing = false;
		try {
			if (TwitterImpl.getInstance() == null) {
				Twitter twitterImpl = new TwitterFactory().getInstance();

				twitterImpl.setOAuthConsumer(TwitterImpl.getConsumerKey(), TwitterImpl.getConsumerSecret());
				String token = mCallback.settingGet(TWITTER_TOKEN);
				String secretToken = mCallback.settingGet(TWITTER_SECRET_TOKEN);
				AccessToken accessToken = new AccessToken(token, secretToken);
				twitterImpl.setOAuthAccessToken(accessToken);

				TwitterImpl.setInstance(twitterImpl);
			}
			TwitterImpl.getInstance().updateStatus(getSharedMessage());
			isSharing = true;
		} catch (Exception e) {
			isSharing = false;
			e.printStackTrace();
		}
		// The message is cleared before reporting so isSharing is false inside the callback, and
		// the opaque is read before it is reset.
		setSharedMessage(null);
		mCallback.shareCB(TwitterImpl.getOpaqueConnect(), isSharing);
		setOpaqueConnect(null);
	}

	public static void connectTwitterCallback(final String oauthVerifier) {
		// Cleared first so a later onResume does not report this connect again.
		mIsSend = false;
		// With no verifier and no pending share it fails at once with an empty id.
		if (oauthVerifier == null && !isSharing())
			mCallback.connectCB(TwitterImpl.getOpaqueConnect(), false, "");
		else {
			new Thread() {
				public void run() {
					String token = null;
					String secret = null;
					try {
						AccessToken oauthtoken = TwitterImpl.getInstance().getOAuthAccessToken(oauthVerifier);
						token = oauthtoken.getToken();
						secret = oauthtoken.getTokenSecret();
					} catch (Exception ex) {
						token = null;
						secret = null;
						ex.printStackTrace();
					}
					boolean isConnect = false;
					String id = null;
					if ((token != null) && (secret != null))
						isConnect = true;
					if (isConnect) {
						mCallback.settingSet(TWITTER_TOKEN, token);
						mCallback.settingSet(TWITTER_SECRET_TOKEN, secret);
						// Defaults to "" so a failed id lookup still reports connected; id stays
						// null when not connected.
						id = "";
						try {
							id = String.valueOf(TwitterImpl.getInstance().getId());
						} catch (Exception e) {
							id = "";
						}
					}
					// With a pending share the caller receives shareCB, under the same opaque,
					// instead of connectCB.
					if (TwitterImpl.Initial() != null && TwitterImpl.isSharing())
						TwitterImpl.Initial().share(TwitterImpl.getSharedMessage(), TwitterImpl.getOpaqueConnect());
					else
						mCallback.connectCB(TwitterImpl.getOpaqueConnect(), isConnect, id);
				}
			}.start();
		}
	}

	/**
	 * A still-set mIsSend means the redirect never reached connectTwitterCallback, so it is
	 * reported as a failed connect.
	 */
	public void onResume() {
		if (mIsSend)
			connectTwitterCallback(null);
	}

	public void connect(final long opaque) {
		// Stored before the thread starts so even the failure path can report it.
		mOpaque = opaque;
		new Thread() {
			public void run() {
				taskConnect();
			}
		}.start();
	}

	/**
	 * Clearing the token makes isConnected false; clearing the client makes the next share rebuild
	 * it from settings.
	 */
	public void disconnect() {
		mCallback.settingSet(TWITTER_TOKEN, null);
		mCallback.settingSet(TWITTER_SECRET_TOKEN, null);
		mTwitter = null;
	}

	public void share(final String msg, final long opaque) {
		mSharedMsg = msg;
		mOpaque = opaque;

		new Thread() {
			public void run() {
				taskShare();
			}
		}.start();
	}

	/**
	 * The message is set before connecting so connectTwitterCallback posts it once authorization
	 * succeeds.
	 */
	public void connectAndShare(final String msg, final long opaque) {
		connectAndShare = true;
		mSharedMsg = msg;
		connect(opaque);
	}

	/**
	 * The client is built on the calling thread from a stored token, while the network check runs
	 * on a worker thread and answers through checkFollowCB, failing when there is no client.
	 */
	public void checkFollow(final String targetUserName, final long opaque) {
		mOpaqueFollow = opaque;

		// Rebuilds only when a token is stored; without one the client may stay null.
		if (TwitterImpl.getInstance() == null && isConnected()) {
			Twitter twitterImpl = new TwitterFactory().getInstance();

			twitterImpl.setOAuthConsumer(TwitterImpl.getConsumerKey(), TwitterImpl.getConsumerSecret());
			String token = mCallback.settingGet(TWITTER_TOKEN);
			String secretToken = mCallback.settingGet(TWITTER_SECRET_TOKEN);
			AccessToken accessToken = new AccessToken(token, secretToken);
			twitterImpl.setOAuthAccessToken(accessToken);

			TwitterImpl.setInstance(twitterImpl);
		}

		new Thread() {
			public void run() {
				try {
					// Compares the authenticated account's screen name with targetUserName; any
					// exception is reported as "invalid request".
					Relationship rel = TwitterImpl
							.getInstance()
							.showFriendship(TwitterImpl.getInstance().getScreenName(),
									targetUserName);
					if (rel.isSourceFollowingTarget())
						successfulFollow();
					else
						errorFollow("user not follow");
				} catch (Exception e) {
					errorFollow("invalid request");
				}
			}
		}.start();
	}

	/**
	 * Reads mOpaqueFollow at report time, so a newer checkFollow call changes which opaque is
	 * reported.
	 */
	private void errorFollow(String msg) {
		mCallback.checkFollowCB(mOpaqueFollow, false, msg);
	}

	private void successfulFollow() {
		mCallback.checkFollowCB(mOpaqueFollow, true, "");
	}

	/**
	 * Depends only on the stored token, not on a live client or a network check.
	 */
	public boolean isConnected() {
		return mCallback.settingGet(TWITTER_TOKEN) != null;
	}
}
