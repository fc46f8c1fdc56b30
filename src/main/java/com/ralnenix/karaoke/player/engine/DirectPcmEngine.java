/*
 * Process-wide facade that forwards playback calls to a static AudioEngine, which the private
 * constructor sets to the RemoteAudioEngine singleton on the first getInstance call. A static
 * playing flag is set by start and cleared by stop. While it is false, accompaniment writes and
 * microphone reads return -1. While playing, a Handler-driven ticker polls the engine position
 * every 50 ms and hands it to the registered PcmPositionListener.
 */
package com.ralnenix.karaoke.player.engine;

import android.os.Handler;
import android.util.Log;

import com.brabevel.karaoke.debug.log.DebugLogger;

public class DirectPcmEngine {

    /**
     * Static so the static helpers can reach it. They check it for null because they may run
     * before getInstance has created the instance.
     */
    static AudioEngine engine;

    private static DirectPcmEngine instance;

    public static String DIRECT_PCM_CLASS = "com.ralnenix.jni.DirectPcm";

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the instance, so
     * the ticker and the listener callback run on that thread.
     */
    public Handler handler = new Handler();

    public Runnable positionTicker = new Runnable() {
        @Override
        public void run() {
            // The ticker re-posts itself only while playing is true, so after stop it runs at most
            // one more time.
            if (playing) {
                int pos = getPlayPosition();
                notifyPosition(pos);
                handler.postDelayed(positionTicker, 50);
            }
        }
    };

    public static int sampleRate;

    private DirectPcmEngine() {
        engine = RemoteAudioEngine.getInstance();
    }

    protected static boolean playing;

    public static DirectPcmEngine getInstance() {
        if (instance == null) {
            instance = new DirectPcmEngine();
        }
        return instance;
    }

    public static void setVolume(int value, int flag) {
        Log.e("pdev", "value==" + value + "--flag==" + flag);
        AudioEngine current = engine;
        if (current != null) {
            current.setVolume(value, flag);
        }
    }

    public static int putAccompany(byte[] buffer, int length) {
        // Callers treat -1 as "buffer full" and retry, so their writes stall until start sets
        // playing.
        if (engine != null && playing) {
            return engine.putAccompany(buffer, length);
        } else {
            return -1;
        }

    }

    public static int getPlayPosition() {
        if (engine != null) {
            return engine.getPlayPosition();
        }
        return 0;
    }

    public int getMicBuffer(byte[] buffer, int length) {
        if (playing) {
            return engine.getMicBuffer(buffer, length);
        } else {
            return -1;
        }
    }

    protected PcmPositionListener listener;

    public void notifyPosition(int pos) {
        Log.d("kdev", "---------" + pos + "----" + listener);
        PcmPositionListener l = listener;
        if (l != null) {
            l.onPosition(pos);
        }
    }

    public void setListener(PcmPositionListener l) {
        listener = l;
    }

    public static interface PcmPositionListener {
        public void onPosition(int pos);
    }

    public void setRecording(boolean startRecording) {
        engine.setRecording(startRecording);
    }

    public int initPlay() {
        engine.initPlay();
        return 0;
    }

    public void setAccompanyEnabled(boolean enabled) {
        engine.setAccompanyEnabled(enabled);
    }

    public int start(int sessionId) {
        engine.authorize(sessionId, "com.ralnenix.karaoke", "YOUR_AUTH_KEY");

        playing = true;
        handler.post(positionTicker);
        return 0;
    }

    /**
     * Returns 0 and reaches the engine only on the first stop after start. A second call, or a
     * call before start, returns -1 and makes no engine call.
     */
    public int stop() {
        if (playing) {
            playing = false;
            DebugLogger.getInstance().log("", "acme playEngine==============================由于=");
            engine.stop();
            return 0;
        } else {
            return -1;
        }
    }

    public void seekTo(int position) {
        engine.seekTo(position);
    }

    public void setSyncEnabled(boolean enabled) {
        engine.setSyncEnabled(enabled);
    }

    public void syncAv() {
        DebugLogger.getInstance().log("", "kdev playEngine==============================syncAV=");
        engine.syncAv();
    }
}
