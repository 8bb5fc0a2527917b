/*
 * Plays sound files through one SoundPool, loading each file the first time it is played and
 * keeping at most five samples loaded. addSound gives every file name a stable index. play either
 * starts the loaded sample, or begins an asynchronous load whose completion callback then plays
 * it. Each SoundInfo records the stream IDs it started, so stop, setVolume and isPlaying can act
 * on them. The index list, name map, sample-to-index map and recently-played queue are shared by
 * these calls and by the load callback.
 */
package com.dalbelio.doodleeverything;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registered as the pool's load listener, so every finished load reaches onLoadComplete.
 */
public class AndroidSound implements SoundPool.OnLoadCompleteListener {
    /**
     * Each started stream is treated as live for 20 seconds after it starts; a looped one until
     * it is stopped.
     */
    public final long MAX_SOUND_LENGTH  = 20000L;
    /**
     * Indexed by the position addSound returns. Entries are only appended, so positions stay
     * valid.
     */
    private ArrayList<SoundInfo> soundArray = null;
    /**
     * Maps a file name to its position, so adding the same name twice returns the same index.
     */
    private Map<String, Integer> soundMap = null;
    private SoundPool soundPool = null;
    private GameService mGameService = null;
    /**
     * Positions in least-recently-played order, newest at the end. play trims this to five by
     * unloading from the front.
     */
    private ArrayList<Integer> soundQueue = null;
    /**
     * Maps a SoundPool sample ID back to the position that requested it, so onLoadComplete knows
     * what to play.
     */
    private Map<Integer, Integer> soundLoaded = null;
    private static final String TAG = "!*** AndroidSound";

    private static final void Log(String message)
    {
    }

    private class SoundInfo {
        public int pos = -1;
        /**
         * -1 while the file is not loaded, -2 after a failed load, otherwise the SoundPool sample
         * ID.
         */
        public int id = -1;
        public float volume = 1.0F;
        public boolean loop = false;
        public String filename = null;
        public AndroidSound androidSound = null;

        /**
         * The two lists are parallel: entry i of timeList is the expiry time of stream i. Every
         * change adds or removes at the same index in both.
         */
        private List<Integer> streamList = new LinkedList<Integer>();
        private List<Long> timeList = new LinkedList<Long>();

        public SoundInfo(AndroidSound androidSound) {
            this.androidSound = androidSound;
        }

        @Override
        public String toString() {
            return "Pos: " + pos + ", id = " + id + ", filename = " + filename;
        }

        public synchronized void pushStream(int stream, boolean loop) {
            clearOldStreams();
            streamList.add(stream);
            // A looped stream gets Long.MAX_VALUE, so it never expires. A stream started at t ms
            // expires at t + 20000.
            timeList.add(loop ? Long.MAX_VALUE : System.currentTimeMillis() + MAX_SOUND_LENGTH);
        }

        /**
         * Drops the most recently pushed stream and returns its ID, or null once every entry has
         * expired.
         */
        public synchronized Integer popStream() {
            clearOldStreams();
            if (!timeList.isEmpty()) {
                timeList.remove(timeList.size() - 1);
                if (!streamList.isEmpty()) {
                    return streamList.remove(streamList.size() - 1);
                }
            }
            return null;
        }

        public synchronized void clear() {
            timeList.clear();
            streamList.clear();
        }

        /**
         * Applies to every tracked stream, including expired ones not yet cleared.
         */
        public synchronized void setVolume(float volume) {
            Iterator<Integer> i = streamList.iterator();
            while (i.hasNext()) {
                Integer x = i.next();
                soundPool.setVolume(x, volume, volume);
            }
        }

        /**
         * Uses only the expiry times, not the pool. A one-shot stream counts as playing for 20
         * seconds after it starts, however long the file is.
         */
        public synchronized boolean isPlaying() {
            clearOldStreams();
            return !streamList.isEmpty();
        }

        public synchronized void clearOldStreams() {
            ArrayList<Integer> toDelete = new ArrayList<Integer>();
            // Indices are collected from the end backwards, so removing them in that order does
            // not shift the ones still waiting.
            for (int i = timeList.size() - 1; i >= 0; i--) {
                long time = timeList.get(i);
                if (time < System.currentTimeMillis()) {
                    toDelete.add(i);
                }
            }

            Iterator<Integer> i = toDelete.iterator();
            while (i.hasNext()) {
                // Unboxing to int selects List.remove(int index) rather than remove(Object), so
                // the entry at that index is removed.
                int idx = i.next();
                timeList.remove(idx);
                streamList.remove(idx);
            }
        }
    }

    /**
     * Plays a sample once its asynchronous load succeeds. A load started from play() finishes
     * here, looping as that play asked.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId,
                               int status) {

        // SoundPool reports success as status 0. After a failed load nothing plays.
        if (status == 0) {
            if (soundLoaded.containsKey(sampleId)) {
                Integer pos = soundLoaded.get(sampleId);
                if (pos != null) {
                    if (soundArray.size() > pos)
                        play(pos, soundArray.get(pos).loop);
                }
            }
        }
    }

    public AndroidSound(GameService gameService) {
        // Allows up to 10 simultaneous streams on the music stream.
        soundPool = new SoundPool(10,AudioManager.STREAM_MUSIC , 0);
        soundArray = new ArrayList<SoundInfo>();
        soundMap = new HashMap<String, Integer>();
        soundLoaded = new HashMap<Integer, Integer>();
        soundQueue = new ArrayList<Integer>();
        mGameService = gameService;
        soundPool.setOnLoadCompleteListener(this);
    }

    public void onPause() {
        Log("onPause>>");
        // autoPause pauses every active stream, so onResume can bring them back with autoResume.
        soundPool.autoPause();

        Log("onPause<<");

    }

    public void onResume() {
        Log("onResume>>");
        soundPool.autoResume();
        Log("onResume<<");
    }

    // On android every sound is loaded as file.
    private int load(int pos) {

        SoundInfo soundInfo = soundArray.get(pos);
        try {
            AssetFileDescriptor afd = mGameService.getAssetFileDescriptor(soundInfo.filename);

            // The sample ID is usable only after onLoadComplete reports it. Recording it in
            // soundLoaded lets that callback find this position.
            int id = soundPool.load(afd, 1);

            if (afd != null)
                afd.close();

            soundLoaded.put(id, pos);
            soundInfo.id = id;
            return id;

        } catch (Exception e) {
            // Any failure, including a missing asset, marks the sound -2 rather than -1, so a
            // later play does not start another load.
            soundInfo.id = -2;
            return -2;
        }
    }

    /**
     * Returns the existing position for a known name. Otherwise it appends a new unloaded entry
     * whose position is its list index.
     */
    public synchronized int addSound(String soundName) {
        int sound = -1;

        Integer pos = soundMap.get(soundName);
        if (pos == null) {
            SoundInfo soundInfo = new SoundInfo(this);
            soundInfo.id = -1;
            soundInfo.filename = soundName;
            soundArray.add(soundInfo);
            sound = soundArray.size() - 1;
            soundInfo.pos = sound;
            soundMap.put(soundName, sound);
        } else {
            sound = pos;
        }
        return sound;
    }

    /**
     * Returns the SoundPool stream ID, or 0 when nothing started: the index is out of range, the
     * sound is not yet loaded, or the pool failed. A first play only starts the load and returns
     * 0; the sound begins in onLoadComplete.
     */
    public int play(int id, boolean loop) {
        try {
            if (soundArray.size() <= id)
                return 0;

            SoundInfo sound = soundArray.get(id);

            if (sound == null) {
                return 0;
            } else {
                if (sound.id == -1) {

                    // keep at most 5 loaded sounds, unload the oldest one
                    soundQueue.add(id);
                    // Saved so onLoadComplete can play with the same looping choice.
                    sound.loop = loop;
                    if (soundQueue.size() > 5) {
                        Integer pos = soundQueue.remove(0);
                        if (pos != null) {
                            if (soundArray.size() > pos) {
                                SoundInfo soundInfo = soundArray.get(pos);
                                soundPool.unload(soundInfo.id);
                                if (soundLoaded.containsKey(soundInfo.id)) {
                                    soundLoaded.remove(soundInfo.id);
                                }
                                soundInfo.id = -1;
                            }
                        }
                    }

                    load(id);
                } else {
                    // A loaded sound moves to the end of the queue, making it the last to be
                    // evicted.
                    int index = soundQueue.indexOf(id);
                    if (index >= 0) {
                        soundQueue.remove(index);
                    }
                    soundQueue.add(id);
                    try {
                        // This is SoundPool's loop count: -1 repeats until stopped, 0 plays once.
                        int looped = loop ? -1 : 0;
                        int innerId = soundPool.play(
                                sound.id, sound.volume, sound.volume, 0,
                                looped, 1.0f);
                        // The pool returns 0 when it could not start a stream, so only real stream
                        // IDs are tracked.
                        if (innerId > 0)
                            sound.pushStream(innerId, loop);
                        return innerId;
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }
        } catch (Exception exc) {
            return 0;
        }
        return 0;
    }

    // stops every stream played for the sound; streamId is not used
    public void stop(int id, int streamId) {

        if (soundArray.size() <= id)
            return;

        SoundInfo sound = soundArray.get(id);
        if (sound != null) {
            // Expired entries not yet cleared are stopped too. Afterwards both lists are empty, so
            // isPlaying returns false.
            for (Integer stream : sound.streamList) {
                soundPool.stop(stream);
            }
            sound.clear();
        }
    }

    public void setVolume(int soundId, float volume) {

        if (soundArray.size() <= soundId)
            return;

        SoundInfo soundInfo = soundArray.get(soundId);
        if (soundInfo != null) {
            // Later plays use the stored volume even before the sample loads. Live streams are
            // adjusted only once the sound has a sample ID.
            soundInfo.volume = volume;
            if (soundInfo.id >= 0) {
                soundInfo.setVolume(volume);
            }
        }
    }

    public void pause(int id) {
    }

    public boolean isPlaying(int id) {
        boolean ret = false;
        // Positions never returned by addSound report false.
        if (soundArray.size() <= id) {
            return false;
        }
        SoundInfo soundInfo = soundArray.get(id);
        if (soundInfo != null) {
            ret = soundInfo.isPlaying();
        }

        return ret;
    }
}
