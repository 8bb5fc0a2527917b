/*
 * Connects the game to the Facebook Android SDK for three jobs: logging in, posting a message to
 * the user's feed, and checking whether the user likes a Graph object. Each result goes to the
 * Callback together with the opaque value the caller passed in. Setup runs through createImpl or
 * the two-argument constructor. onStart must run before any login so that the login callback is
 * registered, and onActivityResult forwards login results to it. Every login outcome ends in
 * postEvent, which first finishes a pending connect and then posts or fails a pending share. The
 * callback, the opaque values, the pending message and the permission set are static, so all
 * instances share them.
 */
package com.dalbelio.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dalbelio.doodleeverything.Game;
import com.dalbelio.socialnetwork.ISocialNetwork;
import com.dalbelio.socialnetwork.ISocialNetworkCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three ISocialNetwork methods ignore their ISocialNetworkCallback argument and call the
 * overloads below, so every result goes only through mCallback.
 */
public class FacebookImpl implements ISocialNetwork {
	private static final String TAG = "FacebookImpl";
	/**
	 * Writes every message at error level, including ordinary traces such as the postEvent flag.
	 */
	static void Log(String msg)
	{
		Log.e(TAG, msg);
	}

	/*****************************************/
	/* Callback                            */
	/***************************************/
	public interface Callback {
		/**
		 * Returns null when nothing is stored; isConnect treats that null as not connected.
		 */
		String settingGet(String key);
		/**
		 * disconnect passes null here to clear each key.
		 */
		void settingSet(String key, String value);
		void shareFacebookSendCallback(long opaque, boolean successful);
		void connectFacebookSendCallback(long opaque, boolean successful, String userId, String accessToken,
				String eMail);
		void checkLikeFacebookSendCallback(long opaque, boolean successful, String message);
	};
	/*****************************************/
	/* Activity life cycle                 */
	/***************************************/
	public FacebookImpl(Callback callback, Activity parentActivity) {
		// Takes a Callback supplied by the host and, unlike createImpl, sets no client token
		// before initializing the SDK.
		mCallback = callback;
		mParentActivity = parentActivity;
		FacebookSdk.sdkInitialize(mParentActivity.getApplicationContext());
	}

	/**
	 * GameService builds this by name, then hands in the activity, the client token and the
	 * callbacks that report to the engine; settings are the game's.
	 */
	public FacebookImpl() {
	}

	/**
	 * initInfo must hold the Activity under mActivity, the token under clientToken, and an
	 * ISocialNetworkCallback under each of the three callback names used by send. If a name is
	 * missing, send throws NullPointerException when that result is reported.
	 */
	public void createImpl(final HashMap<String, Object> initInfo) {
		mParentActivity = (Activity) initInfo.get("mActivity");
		// Settings live in the game resource store with a null default, so an unset key reads as
		// null.
		mCallback = new Callback() {
			public String settingGet(String key) {
				return Game.getGameResource().getSetting(key, null);
			}

			public void settingSet(String key, String value) {
				Game.getGameResource().setSetting(key, value);
			}

			public void shareFacebookSendCallback(long opaque, boolean successful) {
				send("shareFacebookCallback", result(opaque, "isShare", successful));
			}

			public void connectFacebookSendCallback(long opaque, boolean successful, String userId, String accessToken, String eMail) {
				HashMap<String, Object> result = result(opaque, "isConnect", successful);
				result.put("id", userId);
				result.put("accessToken", accessToken);
				result.put("mail", eMail);
				send("connectFacebookCallback", result);
			}

			public void checkLikeFacebookSendCallback(long opaque, boolean successful, String message) {
				HashMap<String, Object> result = result(opaque, "isLike", successful);
				result.put("msg", message);
				send("checkLikeFacebookCallback", result);
			}

			// Every result map starts with opaq and one flag; for example, result(7, "isLike",
			// false) gives {opaq=7, isLike=false}, to which the caller adds fields.
			private HashMap<String, Object> result(long opaque, String key, boolean value) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				result.put("opaq", opaque);
				result.put(key, value);
				return result;
			}

			private void send(String callback, HashMap<String, Object> result) {
				((ISocialNetworkCallback) initInfo.get(callback)).callback(result);
			}
		};
		FacebookSdk.setClientToken((String) initInfo.get("clientToken"));
		FacebookSdk.sdkInitialize(mParentActivity.getApplicationContext());
	}

	public void connect(long opaque, ISocialNetworkCallback callback) {
		connect(opaque);
	}

	/**
	 * The overload takes the message first and the opaque second, the reverse of this method.
	 */
	public void share(long opaque, String message, ISocialNetworkCallback callback) {
		share(message, opaque);
	}

	public void connectAndShare(long opaque, String message, ISocialNetworkCallback callback) {
		connectAndShare(opaque, message);
	}

	public void onStart() {
		// setup for auth
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, mStatusCallback);
	}

	public void onStop() {
		AppEventsLogger.deactivateApp(mParentActivity);
	}

	public void onResume(String facebookAppId) {
		// facebook activate
		if (facebookAppId != null) {
			// A null app id skips activation.
			AppEventsLogger.activateApp(mParentActivity, facebookAppId);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the opaque of the latest connect or share; connect and share results are both reported
	 * under it.
	 */
	public static long getOpaque() {
		return mOpaque;
	}

	// Auth
	private final String Permission_profile	= "public_profile";
	/**
	 * Asked for only through a second, publish login started by share.
	 */
	private final String Permission_actions	= "publish_actions";
	private final String Permission_mail	= "email";

	// Facebook
	public static HashSet<String> bagPermission = new HashSet<String>();
	/**
	 * Static, so the latest createImpl or constructor call decides where every instance reports.
	 */
	private static Callback mCallback = null;


	/**
	 * Non-null means a share is pending. It holds the envelope that parseInJava reads, and the
	 * posting step clears it before sending.
	 */
	private static String mShareMsg = null;

	public static String getShareMsg() {
		return mShareMsg;
	}

	public static void setShareMsg(String envelope) {
		mShareMsg = envelope;
	}
	public boolean isSharing() {
		return mShareMsg != null;
	}

	private static long mOpaque;
	/**
	 * Used only by the two like-check steps, so overlapping checks both report under the latest
	 * value.
	 */
	private static long mOpaqueLike;
	/**
	 * Set by connect and cleared by connectCallback, so login events that connect did not start
	 * report no connect result.
	 */
	private static boolean mIsConnect = false;

	/**
	 * Clearing the flag first lets only one login event per connect report a result. Success needs
	 * a non-empty id and a non-empty current SDK token; when both are present, the token, id and
	 * mail are stored and then reported on the UI thread.
	 */
	public void connectCallback(final String id, final String mail) {
		if (mIsConnect) {
			mIsConnect = false;
			mParentActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (!id.equals("")) {
						String _accessToken = null;
						try {
							// A null current token makes getToken throw, which is caught and
							// counted as no token.
							_accessToken = AccessToken.getCurrentAccessToken().getToken();
						} catch (Exception ex) {
							_accessToken = null;
							ex.printStackTrace();
						}
						if ((_accessToken != null) && (!_accessToken.equals(""))) {
							mCallback.settingSet(FACEBOOK_ACCESS_TOKEN, _accessToken);
							mCallback.settingSet(FACEBOOK_USER_ID, id);
							mCallback.settingSet(FACEBOOK_USER_MAIL, mail);

							mCallback.connectFacebookSendCallback(mOpaque, true, id, _accessToken, mail);
							return;
						}
					}

					// Failure path: reports with empty strings, then disconnect clears the stored
					// token, id and mail. mOpaque stays, so a share pending on this login reports
					// under it too.
					mCallback.connectFacebookSendCallback(mOpaque, false, "", "", "");
					disconnect();
				}
			});
		}
	}

	/**
	 * If a token is already stored in the settings, this returns without calling connectCallback,
	 * posting a pending share at once. mIsConnect stays true until the next login event.
	 */
	public void connect(long opaque) {
		mOpaque = opaque;
		mIsConnect = true;

		{
			// Login is skipped only when both an SDK token and a stored token exist; if either is
			// missing, a new login asks for email read permission.
			AccessToken _AccessToken = AccessToken.getCurrentAccessToken(); // != null means it is connected
			if (_AccessToken != null) {
				if (isConnect()) {
					if (isSharing()) share(getShareMsg(), opaque);
					return;
				}
			}
		}

		// bagPermission records what was requested. share checks it for publish_actions and
		// disconnect empties it.
		bagPermission.add(Permission_mail);
		LoginManager.getInstance().logInWithReadPermissions(mParentActivity, Arrays.asList(Permission_mail));
	}

	public void disconnect() {
		// Logs out of the SDK first, then clears the three stored settings, so isConnect turns
		// false afterwards.
		LoginManager.getInstance().logOut();

		mCallback.settingSet(FACEBOOK_ACCESS_TOKEN, null);
		mCallback.settingSet(FACEBOOK_USER_ID, null);
		mCallback.settingSet(FACEBOOK_USER_MAIL, null);
		bagPermission.clear();
	}

	public static final String FACEBOOK_ACCESS_TOKEN	= "facebookAccessToken";
	public static final String FACEBOOK_USER_ID			= "facebookUserId";
	/**
	 * The mail is stored under this key name, which differs from the constant's name.
	 */
	public static final String FACEBOOK_USER_MAIL		= "facebookMailId";

	// true if an access token is stored in the settings
	public boolean isConnect() {
		return (mCallback.settingGet(FACEBOOK_ACCESS_TOKEN) != null);
	}

	/**
	 * Both report under mOpaque, whichever of connect or share set it last.
	 */
	public static void errorShare() {
		mCallback.shareFacebookSendCallback(getOpaque(), false);
	}

	public static void successfulShare() {
		mCallback.shareFacebookSendCallback(getOpaque(), true);
	}

	/**
	 * Sleeps about two seconds off the UI thread, then runs the task in onPostExecute; even an
	 * interrupted sleep still runs it.
	 */
	class AddPermission extends AsyncTask<Void, Void, String> {

		private Runnable task;

		AddPermission(Runnable task) {
			this.task = task;
		}

		@Override
		protected String doInBackground(Void... voids) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String aString) {
			task.run();
		}
	}

	/**
	 * The JSON path needs link and message, while picture is optional and only logged. If link or
	 * message is missing after picture was put, the text fallback below runs. For example, {
	 * "link" : "L", "message" : "M" } is stripped to link" : "L", "message" : "M, split into two
	 * pairs, then into link, L, message, M, giving link=L and message=M.
	 */
	public static HashMap<String, String> parseInJava(String mes) {
		HashMap<String, String> out = new HashMap<String, String>();
		try {
			JSONObject jsonMsg = new JSONObject(mes);
			try {
				out.put("picture", jsonMsg.getString("picture"));
			} catch (JSONException ex) {
				Log("not picture in json mes");
			}
			out.put("link", jsonMsg.getString("link"));
			out.put("message", jsonMsg.getString("message"));
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
			String str_ = mes.replace("{ \"", "");
			str_ = str_.replace("\" }", "");
			ArrayList<String> res = new ArrayList<String>();
			ArrayList<String> tmp_split = new ArrayList<String>();
			tmp_split.addAll(Arrays.asList(str_.split("\", \"")));
			for (int i = 0; i < tmp_split.size(); ++i) {
				res.addAll(Arrays.asList(tmp_split.get(i).split("\" : \"")));
			}
			// An odd piece count throws IndexOutOfBoundsException on i + 1, caught below, which
			// keeps the pairs added so far.
			for (int i = 0; i < res.size(); i += 2) {
				String val_ = res.get(i + 1);
				out.put(res.get(i), val_);
			}
			}
			catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return out;
	}

	/**
	 * The message and opaque are stored first so that a publish login can resume this share from
	 * postEvent. A publish login is started after the delay only when publish_actions was never
	 * requested here, a token exists, and the permission is neither granted nor declined.
	 * Otherwise, including when there is no token, it goes straight to posting.
	 */
	public synchronized void share(String message, long op) {
		setShareMsg(message);
		mOpaque = op;

		if (!bagPermission.contains(Permission_actions)) {
			final AccessToken _AccessToken = AccessToken.getCurrentAccessToken(); // != null means it is connected
			if (_AccessToken != null) {
				Set<String> _DeclinedPermissions = _AccessToken.getDeclinedPermissions();
				Set<String> _permissions = _AccessToken.getPermissions();
				if (!_DeclinedPermissions.contains(Permission_actions)) {
					if (!_permissions.contains(Permission_actions)) {
						new AddPermission(new Runnable() {
							public void run() {
								bagPermission.add(Permission_actions);
								LoginManager.getInstance().logInWithPublishPermissions(mParentActivity, Arrays.asList(Permission_actions));
							}
						}).execute();
						return;
					}
				}
			}
		}

		mParentActivity.runOnUiThread(new Runnable() {
			public void run() {
				String message = null, picture = null, link = null;
				try {
					HashMap<String, String> map = parseInJava(getShareMsg());

					picture = map.get("picture");
					link = map.get("link");
					message = map.get("message");
				} catch (Exception ex) {
					Log("Faild parse json message" + " mes=" + getShareMsg() + "\n\n message=" + message + "\n picture=" + picture + "\n link=" + link);
					ex.printStackTrace();
				}
				// Clearing before the request means isSharing is false while the post is in
				// flight, so a later login event cannot repeat it.
				setShareMsg(null);

				// All three fields are required, so an envelope without a picture fails the share.
				if ((message != null) && (picture != null) && (link != null)) {
					GraphRequest.Callback graphCallback = new GraphRequest.Callback() {
						@Override
						public void onCompleted(GraphResponse response) {
							FacebookRequestError error = response.getError();
							if (error == null) {
								successfulShare();
							} else {
								Log("share: " + error.getRequestResult());
								errorShare();
							}
						}
					};

					Bundle params = new Bundle();
					params.putString("message", message);
					params.putString("picture", picture);
					params.putString("link", link);
					// The POST goes to the user's feed with the current token, and graphCallback
					// reports the outcome.
					GraphRequest postToWall = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", params, HttpMethod.POST, graphCallback);
					GraphRequestAsyncTask task = new GraphRequestAsyncTask(postToWall);
					task.execute();
				} else {
					Log("error parse json message 2");
					errorShare();
				}
			}
		});
	}

	/**
	 * The message is stored before connect, so postEvent sees isSharing() and posts once login
	 * succeeds, or reports a share error if it fails. Already connected, connect posts it.
	 */
	public void connectAndShare(long opaque, String msg) {
		setShareMsg(msg);
		connect(opaque);
	}

	// Like /////////////////////////////////////////////////////////////////////

	private void checkLikeAuth(String id) {
		// Second step of checkLike: asks me/likes for the resolved object id. A non-empty data
		// array means liked; an empty array, a parse error or a request error reports failure with
		// an empty message.
		final String id_ = id;
		mParentActivity.runOnUiThread(new Runnable() {
			public void run() {
				GraphRequest.Callback callback = new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						FacebookRequestError error = response.getError();
						if (error == null) {
							JSONObject jsonObject = response.getJSONObject();
							try {
								JSONArray data = jsonObject.getJSONArray("data");
								if (data.length() == 0) {
									errorLike("");
								} else {
									successfulLike();
								}
							} catch (Exception ex) {
								errorLike("");
							}
						} else {
							errorLike("");
						}
					}
				};

				Bundle params = new Bundle();
				params.putString("access_token", AccessToken.getCurrentAccessToken().getToken());

				GraphRequest getLike = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/likes/" + id_, params, HttpMethod.GET, callback);

				GraphRequestAsyncTask task = new GraphRequestAsyncTask(getLike);
				task.execute();
			}
		});
	}

	public void checkLike(long opaque, String id) {
		// First step: GETs the given id as a Graph path to resolve the object's id, then hands
		// that id to checkLikeAuth. Any failure here reports invalid link.
		mOpaqueLike = opaque;
		final String id_ = id;
		mParentActivity.runOnUiThread(new Runnable() {
			public void run() {
				GraphRequest.Callback graphCallback = new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						FacebookRequestError error = response.getError();
						if (error == null) {
							JSONObject jsonObject = response.getJSONObject();
							try {
								String id = jsonObject.getString("id");
								checkLikeAuth(id);
							} catch (Exception ex) {
								errorLike("invalid link");
							}
						} else {
							errorLike("invalid link");
						}
					}
				};
				GraphRequest getObject = new GraphRequest(AccessToken.getCurrentAccessToken(), id_, null, HttpMethod.GET, graphCallback);
				GraphRequestAsyncTask task = new GraphRequestAsyncTask(getObject);
				task.execute();
			}
		});
	}

	private void errorLike(String msg) {
		mCallback.checkLikeFacebookSendCallback(mOpaqueLike, false, msg);
	}

	private void successfulLike() {
		mCallback.checkLikeFacebookSendCallback(mOpaqueLike, true, "");
	}

	/**
	 * The opaque argument is unused, because connectCallback reports under mOpaque. The Runnable
	 * runs directly on the calling thread. An absent or null email becomes an empty string, while
	 * a missing id or a request error reports failure.
	 */
	private void getUserId(final long opaque) {
		new Runnable() {
			public void run() {
				GraphRequest.Callback callback = new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						FacebookRequestError error = response.getError();
						if (error == null) {
							JSONObject answer = response.getJSONObject();
							try {
								String id = answer.getString("id");
								String email = "";
								if (!answer.isNull("email")) {
									email = answer.getString("email");
								}
								connectCallback(id, email);
							} catch (Exception ex) {
								connectCallback("", "");
							}
						} else {
							connectCallback("", "");
						}
					}
				};

				Bundle params = new Bundle();
				params.putString("fields", "id,email");

				GraphRequest myRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, callback);

				GraphRequestAsyncTask task = new GraphRequestAsyncTask(myRequest);
				task.execute();
			}
		}.run();
	}

	// Facebook
	private Activity mParentActivity;

	/**
	 * Stays null until onStart creates it.
	 */
	private CallbackManager callbackManager;
	/**
	 * Turns every login outcome into postEvent. onCancel counts as success when a current token
	 * has public_profile granted, so cancelling the publish prompt still lets a pending share go
	 * ahead. If a token exists without public_profile, nothing is posted and a pending connect or
	 * share stays.
	 */
	private FacebookCallback mStatusCallback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {
			postEvent(true);
		}

		@Override
		public void onCancel() {
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken == null) {
				postEvent(false);
			} else {
				Set<String> grantedPermissions = AccessToken.getCurrentAccessToken().getPermissions();
				Iterator<String> it = grantedPermissions.iterator();

				while (it.hasNext()) {
					String permission = it.next();
					if (permission.contentEquals(Permission_profile)) {
						postEvent(true);
						return;
					}
				}
			}
		}

		@Override
		public void onError(FacebookException exception) {
			Log(exception.toString());
			postEvent(false);
		}

		// The connect step runs before the share step. On success it starts the id request and,
		// without waiting for it, resumes a pending share. bagPermission already holds
		// publish_actions from the publish login, so share posts rather than asking again. On
		// failure the pending message is dropped and a share error is reported.
		void postEvent(boolean success) {
			Log("postEvent = " + success);
			if (mIsConnect) {
				if (success) {
					getUserId(mOpaque);
				} else {
					connectCallback("", "");
				}
			}

			if (isSharing()) {
				if (success) {
					share(getShareMsg(), mOpaque);
				} else {
					setShareMsg(null);
					errorShare();
				}
			}
		}
	};

} // FacebookImpl
