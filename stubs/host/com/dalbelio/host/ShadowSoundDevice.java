/*
 * Stand-in for the audio device behind SoundPool (a device, not rebuilt): a sample loads on the
 * main looper after load returns, and each play starts a stream, numbered from 1, that plays with
 * its volume and loop until it is stopped; autoPause and autoResume pause and resume the streams
 * that play. A run reads the streams that play.
 */
package com.dalbelio.host;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.FileDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(SoundPool.class)
public class ShadowSoundDevice extends ShadowSoundPool {
	public static final class Stream {
		public final int loop;
		public float volume;
		public boolean paused;

		Stream(int loop, float volume) {
			this.loop = loop;
			this.volume = volume;
		}
	}

	private static final Map<Integer, Stream> sStreams = new LinkedHashMap<Integer, Stream>();
	private static int sSamples;
	private static int sStreamIds;

	@RealObject
	private SoundPool mPool;
	private SoundPool.OnLoadCompleteListener mListener;

	/**
	 * A new device, as at a fresh start.
	 */
	public static synchronized void reset() {
		sStreams.clear();
		sSamples = 0;
		sStreamIds = 0;
	}

	/**
	 * The streams that play, paused ones included, by stream id.
	 */
	public static synchronized Map<Integer, Stream> playing() {
		return new LinkedHashMap<Integer, Stream>(sStreams);
	}

	@Implementation
	protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
		mListener = listener;
	}

	@Implementation
	protected int _load(FileDescriptor fd, long offset, long length, int priority) {
		final int sample;
		synchronized (ShadowSoundDevice.class) {
			sample = ++sSamples;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onLoadComplete(mPool, sample, 0);
				}
			}
		});
		return sample;
	}

	@Implementation
	protected int _play(int sample, float left, float right, int priority, int loop, float rate, int playerIId) {
		synchronized (ShadowSoundDevice.class) {
			// Right volume, rate and priority are ignored, and the sample need not be loaded. A
			// stream stays until stop, even with loop 0, which SoundPool plays once.
			sStreams.put(++sStreamIds, new Stream(loop, left));
			return sStreamIds;
		}
	}

	@Implementation
	protected void stop(int stream) {
		synchronized (ShadowSoundDevice.class) {
			sStreams.remove(stream);
		}
	}

	@Implementation
	protected void _setVolume(int stream, float left, float right) {
		synchronized (ShadowSoundDevice.class) {
			Stream playing = sStreams.get(stream);
			if (playing != null) {
				playing.volume = left;
			}
		}
	}

	@Implementation
	protected void autoPause() {
		setPaused(true);
	}

	@Implementation
	protected void autoResume() {
		setPaused(false);
	}

	private static synchronized void setPaused(boolean paused) {
		for (Stream stream : sStreams.values()) {
			stream.paused = paused;
		}
	}
}
