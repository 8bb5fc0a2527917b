/*
 * Wraps Google Sign-In with the default Games options for one Activity and reports the outcome to
 * a listener. The constructor stores the Activity and its application context. setup must run
 * before signIn, since it stores the listener and builds the client that signIn uses. signIn
 * launches the sign-in screen, and the host Activity must forward its results to onActivityResult,
 * which stores the account and calls the listener. isSignedIn and getApiClient read the stored
 * account.
 */
package com.dalbelio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GameHelper {
    public interface GameHelperListener {
        public void onSignInFailed();
        public void onSignInSucceeded();
    }

    public static final int RC_RESOLVE = 9001;
    static final int RC_UNUSED = 9002;
    private static final int RC_SIGN_IN = 9001;

    static final String TAG = "!*** GameHelper";
    Context mAppContext = null;
    Activity mActivity = null;
    GameHelperListener mListener = null;
    GoogleSignInAccount mAccount = null;

    private GoogleSignInClient mSignInClient;


    /**
     * Construct a GameHelper object, tied to the given Activity.
     * After constructing this object, call {@link #setup} before signing in.
     */
    public GameHelper(Activity activity) {
        mActivity = activity;
        mAppContext = mActivity.getApplicationContext();
    }

    public void setup(GameHelperListener listener) {
        mListener = listener;

        // Configure sign-in with the default Games sign-in options.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    public void onStart(Activity act) {
    }

    public void onStop() {
    }

    public void signIn() {
        Log("signIn");
        // Stores any previously signed-in account before the sign-in screen appears, so isSignedIn
        // can already return true while that screen is still pending.
        mAccount = GoogleSignIn.getLastSignedInAccount(mAppContext);
        Log("signIn process");
        Intent signInIntent = mSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public GoogleSignInAccount getApiClient() {
        return mAccount;
    }

    public void reconnectClient() {
        Log("reconnectClient");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes are ignored, so the host Activity can pass every result
        // through here.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed. The catch then leaves mAccount at
            // whatever signIn stored, so a failed attempt does not clear an earlier account.
            mAccount = completedTask.getResult(ApiException.class);
            mListener.onSignInSucceeded();
        } catch (Exception e) {
            Log("signInResult:failed" + e.getLocalizedMessage());
            mListener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return mAccount != null;
    }

    private void Log(String message) {
    }
}
