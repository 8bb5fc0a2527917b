/*
 * Connects the game to Google Play Games through a GameHelper for sign-in, achievement unlocks and
 * leaderboard scores. createImpl receives the activity, the key maps and the auto-connect flag,
 * then calls Init, which builds a fresh helper on the UI thread and may start sign-in through
 * connectToNet. A sign-in result reaches a single IGSNCallback stored by connectToGameCenter, and
 * the listener clears it afterwards. The isEnd field and an exit flag in shared preferences,
 * written by setExit from activity results, together decide whether sign-in may start. Report
 * methods do nothing unless signed in; show methods start a connect instead.
 */
package com.dalbelio.gamesocialnetworkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dalbelio.gamesocialnetworkeverything.GSNEverything;
import com.dalbelio.gamesocialnetworkeverything.IGSNCallback;
import com.dalbelio.utils.GameHelper;

import java.util.HashMap;

public class GSNImpl implements GSNEverything 
{
	private static final String TAG = 	"!*** GSNImpl";
	private final String SHAREDTHIS = 	"GSNImpl_0.2";
	private final String EXITSAVES_FLAG = 	"ExitSvesFlag_0.2";

	/*
	 * game helper  -  Google Play Games sign-in
	 */
	private GameHelper mGameHelper;

	/**
	 * Created once in the constructor and given to every new helper in Init. Each result goes to
	 * mCallback, which is then cleared, so a stored callback hears at most one result.
	 */
	private GameHelper.GameHelperListener mGameHelperListener;
	
	/*
	 * request codes checked in onActivityResult
	 */ 
   final int RC_RESOLVE = 5000, RC_UNUSED = 5001;

	/** request code for showAchievements() */
	private static final int RC_ACHIEVEMENT_UI = 9003;

	/*
	 *  property MainActivity
	 */
	private  Activity  mMainActivity = 	null;
	
	/**
	 * Set just before a sign-in is started and reset to null by the listener once the result
	 * arrives.
	 */
	private IGSNCallback mCallback = null;
	
	/*
	 *  constructor
	 */
	public GSNImpl()
	{
		// Exceptions from the callback are caught and printed, so they do not propagate into the
		// helper.
		mGameHelperListener = new GameHelper.GameHelperListener() {
			public void onSignInSucceeded() {
				Log("onSignInSucceeded");
				try {
					Log("mGameHelper.isSignedIn() = " + mGameHelper.isSignedIn());
					if (mCallback != null)
						mCallback.callback(true);
					mCallback = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onSignInFailed() {
				Log("onSignInFailed");
				try {
					Log("mGameHelper.isSignedIn() = " + mGameHelper.isSignedIn());
					if (mCallback != null)
						mCallback.callback(false);
					mCallback = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/*
	 * event - connecting to the service
	 */			  
	private void connectToNet(boolean bForce)
	{
		Log("connectToNet");
		
		// With no activity the helper is dropped, so sign-in cannot start until Init runs again.
		if(mMainActivity == null)
		{
			mGameHelper = null;
			return;
		}
		
			// isEnd guards against repeated sign-in attempts. It is set before the UI thread runs,
			// so a second call in the meantime returns early. A helper built without connecting
			// starts it from the saved exit flag, so a player who previously exited is not signed
			// in automatically.
			if (!isEnd)
			{

				Log("connectToNet1");
				isEnd = true;
				mMainActivity.runOnUiThread(new Runnable() {
				
					public void run()
					{
						try {
							Log("run");
							if (mGameHelper != null) {
								mGameHelper.signIn();
								Log("run-end");
							}
							
						} catch (Exception e) {
							Log(e.getMessage());
						}
					}
				});
			}

	}
	
	/**
	 * Set to true once a sign-in has been queued, or loaded from the exit flag by Init(false).
	 * Only showAchievements sets it back to false.
	 */
	boolean isEnd = false;
	
	/*
	 * initializing
	 */
	private void Init(final boolean connectOnStart)
	{
		
		Log("mMainActivity=" + mMainActivity);
		
		if(mMainActivity == null)
			return;

		if (!connectOnStart) isEnd = mMainActivity.getSharedPreferences(SHAREDTHIS, Context.MODE_PRIVATE).getBoolean(EXITSAVES_FLAG, false);
		mMainActivity.runOnUiThread(new Runnable() {
			
			public void run() 
			{
				Log("Init-start");
				if (mGameHelper != null) 
				{
					mGameHelper = null;
				}

				// Any earlier helper is discarded, so the new one is bound to the current activity
				// and listener.
				mGameHelper = new GameHelper(mMainActivity);
				mGameHelper.setup(mGameHelperListener);

				if (connectOnStart) connectToNet(false);
				Log("Init-end");
			}
		});

	}

	HashMap<String, String> mAchievements = null;
	HashMap<String, String> mLeaderboard = null;

	/*
	 *  addition for external classes   
	 */
	public boolean createImpl(HashMap<String, Object> map)
	{
		// The map must hold "mAutoConnect" as a Boolean, because unboxing a missing value in the
		// Init call throws NullPointerException.
		mMainActivity = (Activity)map.get("mMainActivity");
		mAchievements = (HashMap<String, String>) map.get("mAchievements");
		mLeaderboard = (HashMap<String, String>) map.get("mLeaderboard");
		Log("Create");

		Init((Boolean)map.get("mAutoConnect"));

		return true;
	}
	
	public void onStart(Activity activity)
	{
		try 
		{
			// The activity is stored before the helper is called, so later dialogs and Play Games
			// screens use the most recent one.
			mMainActivity = activity;
			if (mGameHelper != null) 
			{
				mGameHelper.onStart(activity);
			}
		} catch (Exception e) {
			Log(e.getMessage());
		}
	}
	
	public void onPause()
	{

	}

	public void onDestroy() 
	{
		try 
		{
			if (mGameHelper != null) 
			{
				mGameHelper.onStop();
			}
			// With the helper set to null, isConnect returns false, and a later
			// connectToGameCenter rebuilds the helper through Init.
			mGameHelper = null;
		} catch (Exception e) {
			Log(e.getMessage());
		}
	}

	public void onResume(Activity activity)
	{

	}
	
	public void onActivityResult(int requestCode, int responseCode, Intent intent) 
	{
		try 
		{
			Log("requestCode=" + requestCode + "   responseCode=" + responseCode + "  mGameHelper=" + mGameHelper);
			// The exit flag is rewritten on every activity result, and any combination that is not
			// an exit stores false.
			setExit(requestCode, responseCode);
			if (mGameHelper != null) 
			{
				mGameHelper.onActivityResult(requestCode, responseCode, intent);
				// For example, request 9003 with response 10001 makes setExit store true.
				// Init(false) then loads isEnd as true, so the new helper is not signed in
				// automatically.
				if (requestCode != RC_RESOLVE)
				{
					if (responseCode == 10001)
						Init(false);
				}
					
			}
		} catch (Exception e) {
			Log(e.getMessage());
		}
		
	}
	
	public String getAchivement() 
	{

		return null;
	}
	
	public String getUserId() 
	{

		return null;
	}

	public boolean isConnect() 
	{
		Log("isConnect>>");

		// Stays false when there is no helper or when the check throws.
		boolean bConn = false;
		try 
		{
			if (mGameHelper != null) 
			{
				bConn = mGameHelper.isSignedIn();
				Log("isConnect : " + bConn);
			}
			
		} catch (Exception e) {
			Log(e.getMessage());
		}

		return bConn;
	}

	public void setVisibleReward(boolean visible, String rewardVideoKeyId)
	{
	}

	public void showReward()
	{
	}


	public void connectToGameCenter(IGSNCallback _callback) 
	{
		Log("connectToGameCenter");

		// The callback is stored on the paths that go on to sign in, and hears the sign-in result;
		// when already signed in it hears so at once.
		if (mGameHelper == null) {
			this.mCallback = _callback;
			Init(true);
			return;
		}
		
		if (!isConnect()) 
		{
			this.mCallback = _callback;
			connectToNet(true);
		} 
		else 
		{
			// With no callback and the exit flag set, the method returns here. Otherwise
			// connectToNet(false) runs, and it does nothing while isEnd is true.
			if (_callback != null) _callback.callback(true);
			if ((_callback == null) && (isExit()))
				return;
			
			connectToNet(false);
		}

	}
	
	private boolean  isExit()
	{
		// Without an activity the flag cannot be read, so the player is treated as not exited.
		if (mMainActivity == null) return false;
		return mMainActivity.getSharedPreferences(SHAREDTHIS, Context.MODE_PRIVATE).getBoolean(EXITSAVES_FLAG, false);
	}

	public boolean isLogOut() {
		return isExit();
	}
	
	private void setExit(int requestCode, int responseCode)
	{
		if(mMainActivity == null)
			return;
		
		boolean bE = false;
		
			// The two combinations recorded as exit: response 10001 from a Play Games screen, or
			// cancel on request 9001. Both persist a logged-out choice.
			if ((requestCode == RC_UNUSED || requestCode == RC_ACHIEVEMENT_UI) && (responseCode == 10001))
				bE = true;
			else if ((requestCode == 9001) && (responseCode == Activity.RESULT_CANCELED))
				bE = true;

			Log("exit = " + bE);
			
		// commit() writes synchronously, so a read made right after this already sees the new
		// value.
		SharedPreferences.Editor ed = mMainActivity.getSharedPreferences(SHAREDTHIS, Context.MODE_PRIVATE).edit();
		ed.putBoolean(EXITSAVES_FLAG, bE);
		ed.commit();
	}
	
	// Achievements
	public void reportAchievement(String key, float percent) 
    {
    	if (isConnect()) 
		{
    			try
    			{
				// The game key is translated through mAchievements. The percent argument is not
				// used, so any report unlocks the achievement outright.
				String a = mAchievements.get(key);
				AchievementsClient client = Games.getAchievementsClient(mMainActivity, getAccount());
				client.unlock(a);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    	}
	}

	/**
	 * Callers reach this only after isConnect() returned true, which means mGameHelper is not
	 * null.
	 */
	private GoogleSignInAccount getAccount() {
		return mGameHelper.getApiClient();
	}

	public void showAchievements(final IGSNCallback _callback) 
    {
		Log("showAchievements");
    	if(isConnect())
    	{
			Log("showAchievements: connected");
			AchievementsClient client = Games.getAchievementsClient(mMainActivity, getAccount());
			client.getAchievementsIntent()
			.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					mMainActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
				}
			});
    	}
    	else
    	{
			Log("showAchievements: NOT connected");
			// Clearing isEnd lets connectToNet queue a new sign-in, even after an earlier attempt
			// or a saved exit.
			isEnd = false;
			connectToGameCenter(_callback);
    	}

		Log("showAchievements-END");
	}



	@Override
	public void reportScore(long score, String leaderBoardKey) {

		// The game key is translated through mLeaderboard before the score is submitted.
		if (isConnect() && mLeaderboard != null)
		{
			try
			{
				String key = mLeaderboard.get(leaderBoardKey);
				LeaderboardsClient client = Games.getLeaderboardsClient(mMainActivity, getAccount());
				client.submitScore(key, score);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showLeaderboard(String leaderBoardKey, final IGSNCallback _callback) {

		if (!isConnect())
		{
			connectToGameCenter(_callback);
		}
		else
		{
			LeaderboardsClient client = Games.getLeaderboardsClient(mMainActivity, getAccount());
			client.getLeaderboardIntent(mLeaderboard.get(leaderBoardKey))
			.addOnSuccessListener(new OnSuccessListener<Intent>() {
				@Override
				public void onSuccess(Intent intent) {
					// Started with RC_UNUSED, so a 10001 response from this screen is recorded as
					// an exit by setExit.
					mMainActivity.startActivityForResult(intent, RC_UNUSED);
				}
			});
		}
	}

	/**
	 * The body is empty, so every Log call in this class has no effect.
	 */
	private void Log(String aStr)
	{
	}

}
