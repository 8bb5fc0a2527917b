package com.dalbelio.doodleeverything;

import android.os.Looper;

import com.dalbelio.host.Engine;
import com.dalbelio.host.ShadowSoundDevice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches GameActivity in the host, as Android does; the test then plays the engine's part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected ActivityController<GameActivity> controller;
	protected GameActivity activity;
	protected GameService service;

	@Before
	public void launch() {
		// Engine keeps its calls in a static list that outlives each test, so it is emptied before
		// the launch; otherwise last() could return a call made in an earlier test. The sound
		// device is reset for the same reason.
		Engine.clear();
		ShadowSoundDevice.reset();
		// The host has no Google Play services: binding to its advertising id service fails, as
		// on a device without them.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		// setup() drives the activity through create, start and resume, so the init and resume
		// calls are already recorded when a test begins.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		service = GameService.getInstance();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Object[] engine(String name) {
		return Engine.last(name);
	}

	/**
	 * Runs the main looper until the engine has heard the call, for work done on other threads.
	 */
	protected static Object[] awaitEngine(String name) throws InterruptedException {
		// Gives up after 200 rounds of 50 ms, about 10 seconds, and returns null rather than
		// failing; the caller's assertion then fails.
		for (int i = 0; i < 200 && Engine.last(name) == null; i++) {
			idle();
			Thread.sleep(50);
		}
		return Engine.last(name);
	}
}
