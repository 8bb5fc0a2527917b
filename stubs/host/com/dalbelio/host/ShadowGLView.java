/*
 * Stand-in for GL rendering (a renderer and a device, not rebuilt): under the host no GL thread
 * can draw, so what is queued on a GL view runs at once on the caller's thread, and the surface
 * events a device would send reach the view's renderer when a run sends them.
 */
package com.dalbelio.host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLView extends ShadowSurfaceView {
	private GLSurfaceView.Renderer mRenderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		mRenderer = renderer;
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		// Runs at once on the caller's thread, where GLSurfaceView queues it for its GL thread.
		event.run();
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
		mRenderer.onSurfaceCreated(null, null);
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mRenderer.onSurfaceChanged(null, width, height);
	}

	@Implementation
	protected void requestRender() {
		mRenderer.onDrawFrame(null);
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}
}
