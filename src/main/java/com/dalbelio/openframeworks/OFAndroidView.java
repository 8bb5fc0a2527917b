/*
 * GL surface that the engine draws into. The constructors request an OpenGL ES 2 context and
 * install a renderer whose three callbacks forward surface creation, size changes and every frame
 * to the engine's static entry points. These callbacks run on GLSurfaceView's render thread.
 */
package com.dalbelio.openframeworks;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view: its renderer hands surface events and frames to the engine.
 */
public class OFAndroidView extends GLSurfaceView {
	public OFAndroidView(Context context) {
		this(context, null);
	}

	public OFAndroidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// GLSurfaceView requires the client version to be set before setRenderer, so this order
		// must stay.
		setEGLContextClientVersion(2);
		setRenderer(new OFAndroidRenderer());
	}

	private static class OFAndroidRenderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			OFAndroidApp.surfaceCreated_onCommonThread(true);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			OFAndroidApp.surfaceChanged_onCommonThread(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			OFAndroidApp.render_onCommonThread();
		}
	}
}
