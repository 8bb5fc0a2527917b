/*
 * Stand-in for the native C++ engine (a host program, not rebuilt): receives every native call of
 * OFAndroidApp under Robolectric and keeps it in Engine for a run or a test to read.
 */
package com.dalbelio.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.dalbelio.openframeworks.OFAndroidApp")
public class ShadowOFAndroidAppNatives {
	@Implementation
	protected static void init(Object activity, String docPath) {
		Engine.record("init", activity, docPath);
	}

	@Implementation
	protected static void destroy() {
		Engine.record("destroy");
	}

	@Implementation
	protected static void pause() {
		Engine.record("pause");
	}

	@Implementation
	protected static void render() {
		Engine.record("render");
	}

	@Implementation
	protected static void resume(boolean isSplash) {
		Engine.record("resume", isSplash);
	}

	@Implementation
	protected static void touchMoved(int pointerId, float x, float y) {
		Engine.record("touchMoved", pointerId, x, y);
	}

	@Implementation
	protected static void touchDown(int pointerId, float x, float y) {
		Engine.record("touchDown", pointerId, x, y);
	}

	@Implementation
	protected static void touchUp(int pointerId, float x, float y) {
		Engine.record("touchUp", pointerId, x, y);
	}

	@Implementation
	protected static void playerCompleted(long instance) {
		Engine.record("playerCompleted", instance);
	}

	@Implementation
	protected static boolean backPressed() {
		Engine.record("backPressed");
		return false;
	}

	@Implementation
	protected static void surfaceCreated(boolean isCreated) {
		Engine.record("surfaceCreated", isCreated);
	}

	@Implementation
	protected static void surfaceChanged(int w, int h) {
		Engine.record("surfaceChanged", w, h);
	}

	@Implementation
	protected static void changeUser(String path) {
		Engine.record("changeUser", path);
	}
}
