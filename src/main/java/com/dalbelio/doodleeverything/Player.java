/*
 * Plays one packaged asset through Android's MediaPlayer: the constructor opens the asset, hands
 * its byte range to the player and prepares it synchronously, so a constructed Player can start at
 * once. When playback ends, onCompletion passes the opaque value given at construction back to the
 * engine.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dalbelio.openframeworks.OFAndroidApp;

import java.io.IOException;

/**
 * Music player for one asset; the engine drives it and hears when it completes.
 */
public class Player extends MediaPlayer implements MediaPlayer.OnCompletionListener {
	private final long mOpaque;

	public Player(Context context, String path, long opaque) throws IOException {
		mOpaque = opaque;
		// Asset paths are relative to the asset root, so a leading slash is dropped:
		// "/music/a.mp3" opens "music/a.mp3".
		AssetFileDescriptor afd = context.getAssets().openFd(path.startsWith("/") ? path.substring(1) : path);
		try {
			setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		} finally {
			afd.close();
		}
		setOnCompletionListener(this);
		prepare();
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		OFAndroidApp.playerCompleted_onCommonThread(mOpaque);
	}
}
