package com.dalbelio.doodleeverything;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SoundAndMusicTest extends GameTestBase {
	private static final String ASSET = "correctedInApps.json.amr";

	/**
	 * The host's SoundPool can't decode audio: its load gives sample 0 and never completes, so the
	 * test reports the load as SoundPool does.
	 */
	private static void loaded(AndroidSound sound) {
		sound.onLoadComplete(null, 0, 0);
	}

	@Test
	public void aSoundLoadsOnItsFirstPlayThenPlaysAndStops() {
		AndroidSound sound = service.getAndroidSound();
		int id = sound.addSound(ASSET);
		assertEquals(id, sound.addSound(ASSET));
		assertEquals(0, sound.play(id, false));
		loaded(sound);
		assertTrue(sound.isPlaying(id));
		int stream = sound.play(id, true);
		assertTrue(stream > 0);
		sound.setVolume(id, 0.5f);
		sound.stop(id, stream);
		assertFalse(sound.isPlaying(id));
		assertEquals(0, sound.play(99, false));
		assertFalse(sound.isPlaying(99));
	}

	@Test
	public void pausingTheGameStopsItsSounds() {
		AndroidSound sound = service.getAndroidSound();
		int id = sound.addSound(ASSET);
		sound.play(id, false);
		loaded(sound);
		assertTrue(sound.isPlaying(id));
		controller.pause();
		assertFalse(sound.isPlaying(id));
	}

	@Test
	public void musicPlaysAnAssetAndTellsTheEngineWhenItEnds() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Player player = service.createPlayer("/" + ASSET, 42L);
		assertNotNull(player);
		player.start();
		shadowOf((MediaPlayer) player).setCurrentPosition(1000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertArrayEquals(new Object[]{42L}, engine("playerCompleted"));
		assertNull(service.createPlayer("missing.ogg", 1L));
	}
}
