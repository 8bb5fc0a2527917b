/*
 * Starts the game in its host: GameActivity launched under Robolectric with the engine and GL
 * stand-ins, the engine's part played (the surface, a frame, a first loadResource), then prints
 * what reached the engine.
 */
package com.dalbelio.host;

import com.dalbelio.doodleeverything.GameActivity;
import com.dalbelio.doodleeverything.GameService;
import com.dalbelio.openframeworks.OFAndroidView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		System.out.println("GameActivity created: " + activity + ", GameService built: " + GameService.getInstance());

		OFAndroidView view = activity.getGLView();
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), 0, 1080, 1920);
		view.requestRender();
		GameService.getInstance().loadResource("/correctedInApps.json", 1L);
		shadowOf(activity.getMainLooper()).idle();

		System.out.println("Reached the engine:");
		for (Engine.Call call : Engine.calls()) {
			System.out.println("  " + call);
		}
		controller.pause().stop().destroy();
	}
}
