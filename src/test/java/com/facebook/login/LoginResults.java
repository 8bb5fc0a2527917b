package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.HashSet;

/**
 * The result Facebook's login screen hands back to the activity, as the SDK builds it.
 */
public final class LoginResults {
	/**
	 * Lives in com.facebook.login so it can build the SDK's login request and result; the
	 * application id is taken from the token so the two agree.
	 */
	public static Intent loggedIn(AccessToken token) {
		LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
				new HashSet<String>(Collections.singleton("email")), DefaultAudience.FRIENDS, "rerequest", token.getApplicationId(), "auth-1");
		Intent data = new Intent();
		data.putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
		return data;
	}
}
