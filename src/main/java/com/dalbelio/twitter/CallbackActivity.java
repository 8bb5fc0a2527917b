/*
 * Receives the browser's OAuth redirect and passes its oauth_verifier query parameter, or null
 * when the intent has no URI, to the registered TwitterImpl.
 */
package com.dalbelio.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class CallbackActivity extends Activity {
	private static final String TAG = CallbackActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called by hand because finishing inside onCreate makes the system skip onResume.
		onResume();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Uri uri = this.getIntent().getData();
		final String oauthVerifier;
		if (uri != null)
			oauthVerifier = uri.getQueryParameter("oauth_verifier");
		else
			oauthVerifier = null;
		if (TwitterImpl.Initial() != null)
			TwitterImpl.Initial().connectTwitterCallback(oauthVerifier);
		finish();
	}
}
