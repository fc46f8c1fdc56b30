/*
 * Singleton wrapper around a static backend object. One of the initEngine overloads must create
 * that backend before any other call, because every method dereferences it. start launches the
 * backend, sets playing and posts a ticker that reads the played-sample count every 50 ms and
 * passes it to the PlaybackPositionListener. stop clears playing, so the ticker stops re-posting.
 * The remaining methods convert arguments where needed and forward them to the backend.
 */
package com.ralnenix.karaoke.player.engine;

import android.os.Handler;

import com.ralnenix.libs.HuaweiSetBack;

public class HuaweiAudioEngine {
    private static HuaweiSetBack backend;

    protected boolean playing;

    public Handler handler = new Handler();

    public static int sampleRate;

    public interface PlaybackPositionListener {
        void onPlaybackPosition(long position);
    }

    public Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                long pos = getPlaySamplerNumber();
                notifyPosition(pos);
                handler.postDelayed(positionTicker, 50);
            }
        }
    };

    public static long getPlaySamplerNumber() {
        return backend.getPlaySamplerNumber();
    }

    private static boolean initialized;

    /**
     * Creates a new backend object on every call. The static initialized flag limits initClass to
     * the first call in the process. sampleRate is set to 44100 either way.
     */
    public static void initEngine() {
        sampleRate = 44100;
        backend = new HuaweiSetBack();
        if (!initialized) {
            backend.initClass();
            initialized = true;
        }
    }

    /**
     * Works like initEngine() but passes mode to initClass.
     */
    public static void initEngine(int mode) {
        sampleRate = 44100;
        backend = new HuaweiSetBack();
        if (!initialized) {
            backend.initClass(mode);
            initialized = true;
        }
    }

    private HuaweiAudioEngine() {
    }

    private static HuaweiAudioEngine instance;

    public static HuaweiAudioEngine getInstance() {
        if (instance == null) instance = new HuaweiAudioEngine();
        return instance;
    }

    /**
     * Static so feeder threads can call it without the instance. It throws NullPointerException if
     * initEngine has not run.
     */
    public static int putAccompany(byte[] data, int length) {
        return backend.putAccompany(data, length);
    }

    public int getMicBuffer(byte[] buffer, int length) {
        return backend.getMicBuffer(buffer, length);
    }

    public void setVolume(int channel, int volume) {
        backend.setVolume(channel, volume);
    }

    protected PlaybackPositionListener positionListener;

    public void notifyPosition(long pos) {
        PlaybackPositionListener l = positionListener;
        if (l != null) {
            l.onPlaybackPosition(pos);
        }
    }

    public void setPositionListener(PlaybackPositionListener l) {
        positionListener = l;
    }

    public void setRecording(boolean startRecording) {
        // The backend takes the flag as an int: true becomes 1 and false becomes 0.
        backend.setRecording(startRecording ? 1 : 0);
    }

    public int start(int micEffectLevel) {
        backend.start();
        playing = true;
        handler.post(positionTicker);
        return 0;
    }

    public void setMixerPath(int out, int in) {
        backend.setMixerPath(out);
    }

    public int seekPlaySamples(int samples) {
        return backend.seekPlaySamplerNumber(samples);
    }

    public long getPlayPosition() {
        return backend.getPlaySamplerNumber();
    }

    public int initPlay() {
        backend.initPlay();
        return 0;
    }

    public void setPause(int pause) {
        backend.setPause(pause);
    }

    /**
     * Only the first stop after start reaches the backend and returns 0. Any other call returns
     * -1.
     */
    public int stop() {
        if (playing) {
            playing = false;
            backend.stop();
            return 0;
        } else {
            return -1;
        }

    }

    public void setPitch(int level) {
        backend.setPitch(level);
    }

    public void syncAv() {
        int syncStrength = 1;
        backend.syncAv(syncStrength);
    }

}
