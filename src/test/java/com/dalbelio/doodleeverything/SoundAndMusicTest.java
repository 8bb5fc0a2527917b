/*
 * Tests AndroidSound through the service and the music player it creates. Sounds get an id when
 * added, load on their first play, and then play on streams that ShadowSoundDevice.playing() lists
 * by stream id, with the first stream being 1. Pausing the activity pauses those streams. A Player
 * built on MediaPlayer reports its completion to the engine with the caller's opaque value.
 */
package com.dalbelio.doodleeverything;

import android.media.MediaPlayer;
import android.os.Looper;

import com.dalbelio.host.ShadowSoundDevice;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SoundAndMusicTest extends GameTestBase {
	/**
	 * The asset name is used as the sound file in each test here.
	 */
	private static final String ASSET = "correctedInApps.json.amr";

	@Test
	public void aSoundLoadsOnItsFirstPlayLoopsAsAskedAndStopsWithAllItsStreams() {
		AndroidSound sound = service.getAndroidSound();
		int id = sound.addSound(ASSET);
		// Adding the same asset again returns the id it already has.
		assertEquals(id, sound.addSound(ASSET));
		// The first play returns 0 because the sound has not loaded yet; idle lets loading finish,
		// and the sound then starts on stream 1. A looped play uses loop -1.
		assertEquals(0, sound.play(id, true));
		idle();
		assertTrue(sound.isPlaying(id));
		assertEquals(-1, ShadowSoundDevice.playing().get(1).loop);
		for (int i = 0; i < 4; i++) {
			// Once loaded, each further play returns a positive stream id.
			assertTrue(sound.play(id, false) > 0);
		}
		sound.setVolume(id, 0.5f);
		assertEquals(0.5f, ShadowSoundDevice.playing().get(1).volume, 0f);
		// Stopping a sound ends every one of its streams. An unknown id plays nothing and returns
		// 0.
		sound.stop(id, 0);
		assertTrue(ShadowSoundDevice.playing().isEmpty());
		assertFalse(sound.isPlaying(id));
		assertEquals(0, sound.play(99, false));
		assertFalse(sound.isPlaying(99));
	}

	@Test
	@Config(instrumentedPackages = "com.dalbelio.doodleeverything.AndroidSound")
	public void aPlayedSoundCountsAsPlayingForItsLengthAndALoopUntilStopped() {
		AndroidSound sound = service.getAndroidSound();
		int id = sound.addSound(ASSET);
		sound.play(id, false);
		idle();
		assertTrue(sound.isPlaying(id));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertFalse(sound.isPlaying(id));
		sound.play(id, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertTrue(sound.isPlaying(id));
	}

	@Test
	public void theMostPlayedSoundStaysLoadedWhenAnotherLoads() {
		AndroidSound sound = service.getAndroidSound();
		int id = sound.addSound(ASSET);
		sound.play(id, false);
		idle();
		// Four more plays make this the most played sound. Loading another one must not unload it,
		// so the later play gets a stream at once instead of the 0 a reload returns.
		for (int i = 0; i < 4; i++) {
			sound.play(id, false);
		}
		sound.play(sound.addSound("other.ogg"), false);
		assertTrue(sound.play(id, false) > 0);
	}

	@Test
	public void pausingTheGamePausesEverySoundAndResumeBringsThemBackStillStoppable() {
		AndroidSound sound = service.getAndroidSound();
		int id = sound.addSound(ASSET);
		sound.play(id, true);
		idle();
		int last = sound.play(id, false);
		// Pausing the activity pauses both the looped stream 1 and the newest one-shot stream.
		// After resume, both are running and stop can still reach them.
		controller.pause();
		assertTrue(ShadowSoundDevice.playing().get(1).paused);
		assertTrue(ShadowSoundDevice.playing().get(last).paused);
		controller.resume();
		assertFalse(ShadowSoundDevice.playing().get(1).paused);
		assertFalse(ShadowSoundDevice.playing().get(last).paused);
		sound.stop(id, 0);
		assertTrue(ShadowSoundDevice.playing().isEmpty());
	}

	@Test
	public void musicPlaysAnAssetAndTellsTheEngineWhenItEnds() throws Exception {
		// Every data source reports a duration of 1000 ms. Moving the position to the end and
		// idling two seconds lets the completion reach the engine with the opaque 42. A file that
		// does not exist gives a null player.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Player player = service.createPlayer("/" + ASSET, 42L);
		assertNotNull(player);
		player.start();
		shadowOf((MediaPlayer) player).setCurrentPosition(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertArrayEquals(new Object[]{42L}, engine("playerCompleted"));
		assertNull(service.createPlayer("missing.ogg", 1L));
	}
}
