/*
 * Plays short sounds through one shared SoundPool unless a stored setting mutes them, and steps
 * the music-stream volume. Each play call loads a sample, and the load-complete callback starts it
 * and records its id in a queue that limits how many samples stay loaded.
 */
package co.pelnenix.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.LinkedList;
import java.util.Queue;

public class Sound {
    /**
     * Arguments: up to 10 simultaneous streams, the music stream, and the sample-rate converter
     * quality.
     */
    private static SoundPool mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
    /**
     * Sample ids in load order, so the oldest is unloaded first.
     */
    private static Queue<Integer> mQueue = new LinkedList<Integer>();

    public static void playSound(Context context, int resid) {
        playSound(context, resid, false);
    }

    public static void playSound(Context context, AssetFileDescriptor afd) {
        playSound(context, afd, false);
    }

    public static void playSound(Context context, int resid, boolean repeat) {
        final TinyDB tinyDB = new TinyDB(context);
        // A true "setting_sound" means sound is off, and nothing is loaded.
        if (mSoundPool != null && !tinyDB.getBoolean("setting_sound")) {
            // With six ids queued, the oldest is unloaded, and the new sample brings the count
            // back to six.
            if (mQueue.size() > 5) {
                Integer sampleId = mQueue.poll();
                if (sampleId != null)
                    mSoundPool.unload(sampleId);
            }
            mSoundPool.load(context, resid, 1);
            // One listener serves the whole pool, so each call replaces it, and a load finishing
            // after a later call plays with that call's repeat flag. A loop count of -1 repeats
            // until stopped.
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mQueue.offer(sampleId);
                    soundPool.play(sampleId, 1, 1, 0, repeat ? -1 : 0, 1f);
                }
            });
        }
    }

    public static void playSound(Context context, AssetFileDescriptor afd, boolean repeat) {
        final TinyDB tinyDB = new TinyDB(context);
        if (mSoundPool != null && !tinyDB.getBoolean("setting_sound")) {
            if (mQueue.size() > 5) {
                Integer sampleId = mQueue.poll();
                if (sampleId != null)
                    mSoundPool.unload(sampleId);
            }
            mSoundPool.load(afd, 1);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mQueue.offer(sampleId);
                    soundPool.play(sampleId, 1, 1, 0, repeat ? -1 : 0, 1f);
                }
            });
        }
    }

    /**
     * Raises the music stream one step and shows the system volume bar.
     */
    public static void volumeUp(Context context) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Lowers the music stream one step and shows the system volume bar.
     */
    public static void volumeDown(Context context) {
        AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }
}
