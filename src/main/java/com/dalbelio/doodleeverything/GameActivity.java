/*
 * Each callback is forwarded to one GameService built in onCreate. A static instance gives other
 * code access to the activity. The show and hide helpers post their view changes to the UI thread,
 * so they can be called from any thread. Consent answers are stored in settings and passed to the
 * ads only when GameService reports that ads exist.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalbelio.openframeworks.OFAndroidView;

/**
 * The launcher activity: holds the engine's GL view, the splash, logo and waiting views and the
 * ad places, and hands its lifecycle and input to GameService.
 */
public class GameActivity extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
	 * older activity's teardown cannot wipe a newer one's instance.
	 */
	private static GameActivity mInstance;

	private GameService mGameService;
	private OFAndroidView mGLView;

	public static GameActivity getInstance() {
		return mInstance;
	}

	public OFAndroidView getGLView() {
		return mGLView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.activity_game);
		mGLView = (OFAndroidView) findViewById(R.id.glView);
		// Written before GameService is built; a launch without the extra stores false, so the
		// value from an earlier alarm launch is overwritten.
		Game.getGameResource().setSetting(GameService.LAUNCH_FROM_ALARM,
				getIntent().getBooleanExtra(GameService.LAUNCH_FROM_ALARM, false));
		mGameService = new GameService(this, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGameService.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mGameService.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameService.onResume();
	}

	@Override
	protected void onPause() {
		// GameService pauses before the platform pause, the reverse of start-up, where super runs
		// first; stop and destroy follow the same order.
		mGameService.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mGameService.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mGameService.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent, not the one that first
		// started the activity.
		setIntent(intent);
		mGameService.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mGameService.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A key GameService handles is consumed; otherwise the platform's default handling, such
		// as back, runs.
		return mGameService.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGameService.onTouch(event);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		mGameService.onTrimMemory(level);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		mGameService.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mGameService.onSaveInstanceState(outState);
	}

	private void setVisible(final int viewId, final boolean visible) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Runs later on the UI thread, since views may only change there; the caller does
				// not wait for it.
				findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	public void longOperation(boolean show) {
		setVisible(R.id.waiting, show);
	}

	public void splashActivate(boolean show) {
		setVisible(R.id.splash, show);
	}

	public void showLogo() {
		setVisible(R.id.logo, true);
	}

	public void hideLogo() {
		setVisible(R.id.logo, false);
	}

	/**
	 * Shows the drawable of that name on the splash; an unknown name keeps the current one.
	 */
	public void setTypeSplash(final String name) {
		// A default of 0 marks an unknown drawable name, since no real resource id is 0.
		final int drawableId = Game.getGameResource().getDrawableId(name, 0);
		if (drawableId != 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					((ImageView) findViewById(R.id.splash)).setImageResource(drawableId);
				}
			});
		}
	}

	/**
	 * Asks the player's consent to personalised ads; the answer is kept and handed to the ads.
	 */
	public void showConsent() {
		runOnUiThread(new Runnable() {
			public void run() {
				// setCancelable(false) means back or an outside tap cannot close the dialog; only
				// one of the two buttons does.
				new AlertDialog.Builder(GameActivity.this)
						.setTitle(R.string.consent_title)
						.setMessage(R.string.consent_message)
						.setCancelable(false)
						.setPositiveButton(R.string.consent_accept, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setConsent(true);
							}
						})
						.setNegativeButton(R.string.consent_decline, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								setConsent(false);
							}
						})
						.show();
			}
		});
	}

	private void setConsent(boolean accepted) {
		// Stored even when no ads are set up, so the answer survives to the next launch.
		Game.getGameResource().setSetting("consent", accepted);
		if (mGameService.haveAd()) {
			mGameService.adsConsent(accepted);
		}
	}
}
