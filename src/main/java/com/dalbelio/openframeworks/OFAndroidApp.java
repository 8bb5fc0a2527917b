/*
 * Bridges the Java side of the app to native code, with each public wrapper forwarding a
 * lifecycle, touch, player or back-press event to a matching JNI method. Most wrappers capture
 * their arguments in a Runnable and pass it to invokeOnCommonThread. That method hands the
 * Runnable to the current GameActivity's GL view, or runs it at once on the calling thread when
 * there is no activity or view. destroy, surfaceCreated, surfaceChanged and render call their
 * native methods directly on the caller's thread instead.
 */
package com.dalbelio.openframeworks;

import com.dalbelio.Utils.Utils;
import com.dalbelio.doodleeverything.GameActivity;

public class OFAndroidApp {

	final static private String TAG = "OFAndroidApp";

	final static private void Log(String msg) {
		Utils.Log(TAG, msg);
	}

	/**
	 * These are implemented in native code through JNI, and calling any of them before the native
	 * library is loaded throws UnsatisfiedLinkError.
	 */
	static native private void init(Object activity, String docPath);

	static native private void destroy();

	static native private void pause();

	static native public void render();

	static native private void resume(boolean isSplash);

	static native private void touchMoved(int pointerId, float x, float y);

	static native private void touchDown(int pointerId, float x, float y);

	static native private void touchUp(int pointerId, float x, float y);

	static native private void playerCompleted(long instance);

	static native private boolean backPressed();

	static native private void surfaceCreated(boolean isCreated);

	static native private void surfaceChanged(int w, int h);

	static native private void changeUser(String path);

	public static void init_onCommonThread(final Object activity, final String docPath) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				init(activity, docPath);
			}
		});
	}

	/**
	 * Runs destroy directly instead of routing it through invokeOnCommonThread, so native teardown
	 * finishes before this method returns rather than waiting behind queued events.
	 */
	public static void  destroy_onCommonThread() {
		destroy();
	}

	public static void pause_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				pause();
			}
		});

	}

	public static void resume_onCommonThread(final boolean isSplash) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				resume(isSplash);
			}
		});
	}

	public static void surfaceCreated_onCommonThread(final boolean isCreated) {
		surfaceCreated(isCreated);
	}

	public static void surfaceChanged_onCommonThread(final int w, final int h) {
		surfaceChanged(w,h);
	}

	public static void render_onCommonThread() {
		render();
	}

	public static void touchMoved_onCommonThread(final int pointerId, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				touchMoved(pointerId, x, y);
			}
		});
	}

	public static void touchDown_onCommonThread(final int pointerId, final float x, final float y) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				touchDown(pointerId, x, y);
			}
		});
	}
	public static void touchUp_onCommonThread(final int pointerId, final float x, final float y)  {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				touchUp(pointerId, x, y);
			}
		});
	}

	public static void playerCompleted_onCommonThread(final long instance) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				playerCompleted(instance);
			}
		});
	}

	public static void backPressed_onCommonThread() {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				// The boolean from the native call is dropped. When the event is queued, this
				// wrapper also returns before it runs, so callers cannot learn whether the press
				// was handled.
				backPressed();
			}
		});
	}

	public static void changeUser_onCommonThread(final String path) {
		invokeOnCommonThread(new Runnable() {
			@Override
			public void run() {
				changeUser(path);
			}
		});
	}

	// Queues the event on the GL thread when a view exists, otherwise runs it right away.
	public static void invokeOnCommonThread(Runnable event) {
		final GameActivity activity = GameActivity.getInstance();
		if (activity != null) {
			final OFAndroidView androidView = activity.getGLView();
			if (androidView != null) {
				// The event is handed off, and this method returns without waiting for it to run.
				androidView.queueEvent(event);
				return;
			}
		}
		event.run();
	}
}
