/*
 * Tests that the launched activity passes its lifecycle, touches, keys and memory pressure on to
 * the engine, that engine calls on the service change the activity's views, and that a consent
 * answer is stored. GameTestBase.launch clears the engine's call record before building the
 * activity, so every engine(...) read here sees only calls made since that launch. A test that
 * relaunches must destroy the old activity and clear the record itself.
 */
package com.dalbelio.doodleeverything;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dalbelio.host.Engine;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends GameTestBase {
	@Test
	public void launchInitsTheEngineWithTheDocPathThenResumesIt() {
		// The engine is initialised with the service itself and its document path, which must
		// already exist as a directory named "files".
		Object[] init = engine("init");
		assertSame(service, init[0]);
		assertEquals(service.docPath(), init[1]);
		assertTrue(new File(service.docPath()).isDirectory());
		assertEquals("files", new File(service.docPath()).getName());
		// A plain launch resumes the engine with false, meaning it was not started from an alarm.
		assertArrayEquals(new Object[]{false}, engine("resume"));
		assertSame(activity, GameActivity.getInstance());
		assertNotNull(activity.getGLView());
	}

	@Test
	public void lifecycleAndInputReachTheEngine() {
		long now = SystemClock.uptimeMillis();
		// The test expects the down to reach the engine with -1 as its first argument and the move
		// with 0, with coordinates passed unchanged.
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
		assertArrayEquals(new Object[]{-1, 10f, 20f}, engine("touchDown"));
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 11f, 21f, 0));
		assertArrayEquals(new Object[]{0, 11f, 21f}, Engine.calls("touchMoved").get(0));
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12f, 22f, 0));
		// A single ACTION_UP is expected to produce two touchUp calls.
		assertEquals(2, Engine.calls("touchUp").size());

		// Returning true marks the back key as consumed once it has been sent to the engine as
		// backPressed; false for volume up leaves that key to the system.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(engine("backPressed"));
		assertFalse(service.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));

		controller.pause();
		assertNotNull(engine("pause"));
		controller.stop();
		// Stopping and then restarting the activity sets the reload flag on GameUnlockReceiver.
		controller.restart();
		assertTrue(GameUnlockReceiver.IS_NEED_RELOAD);
		controller.start().resume();
		// Two resumes: one from the launch and one from this start and resume.
		assertEquals(2, Engine.calls("resume").size());
		controller.pause().stop().destroy();
		assertNotNull(engine("destroy"));
		// Destroying the activity clears the static instance, so getInstance returns null
		// afterwards.
		assertNull(GameActivity.getInstance());
	}

	@Test
	public void aLaunchFromAnAlarmTellsTheEngineOnce() {
		// The first activity is destroyed and the record cleared, so the resume below is the
		// relaunch's own.
		controller.pause().stop().destroy();
		Engine.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
		intent.putExtra(GameService.LAUNCH_FROM_ALARM, true);
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		assertArrayEquals(new Object[]{true}, engine("resume"));
		// The alarm flag is reported only on the first resume; a later pause and resume sends
		// false.
		controller.pause().resume();
		assertArrayEquals(new Object[]{false}, engine("resume"));
	}

	@Test
	public void theEngineDrivesTheShellsViews() {
		service.enableWaiting(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting).getVisibility());
		service.showSplash(false);
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		service.showLogo();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
		service.hideLogo();
		assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
		service.setSplashType("logo");
		// The splash type "logo" puts R.drawable.logo into the splash ImageView.
		assertEquals(R.drawable.logo, shadowOf(((ImageView) activity.findViewById(R.id.splash)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void theConsentAnswerIsKept() {
		// The negative button declines, and idle runs the work it posts. The setting is read with
		// a default of true, so false shows the answer was stored.
		service.showConsent();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(Game.getGameResource().getSettingBoolean("consent", true));
	}

	@Test
	public void lowMemoryAsksTheEngineToFlush() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 500 MiB of available memory: 500 × 1,048,576 = 524,288,000 bytes.
		memory.availMem = 500L * 1048576L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertFalse(service.isFlushMemory(0));
		activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
		// The trim sets a flush request that the first isFlushMemory read returns and clears, so
		// the second read is false again.
		assertTrue(service.isFlushMemory(0));
		assertFalse(service.isFlushMemory(0));
	}
}
