/* Stand-in for ExoPlayer 2.9 (not served at that version): only the members the karaoke player calls. */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays no sound: it reads the length of the media (a WAV file's header, else 16-bit stereo 44.1 kHz
 * PCM) and moves the position with the wall clock while playWhenReady, telling its listeners READY
 * and ENDED on the main thread.
 */
public class SimpleExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = Player.STATE_IDLE;
    private long durationMs = C.TIME_UNSET;
    private long basePositionMs;
    private long startedAt;
    private ExoPlaybackException error;

    SimpleExoPlayer(DefaultRenderersFactory renderersFactory) {
        renderersFactory.createAudioRenderers(handler);
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            basePositionMs = 0;
        }
        try {
            durationMs = readDurationMs(new File(mediaSource.getUri().getPath()));
            setState(Player.STATE_READY);
        } catch (Exception e) {
            error = new ExoPlaybackException(e);
            state = Player.STATE_IDLE;
            handler.post(() -> {
                for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerError(error);
            });
        }
    }

    static long readDurationMs(File file) throws java.io.IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            int sampleRate = 44100, channels = 2, bits = 16;
            byte[] head = new byte[12];
            if (length >= 44 && in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")) {
                long pos = 12;
                while (pos + 8 <= length) {
                    in.seek(pos);
                    byte[] chunk = new byte[8];
                    in.readFully(chunk);
                    String id = new String(chunk, 0, 4, "US-ASCII");
                    long size = le(chunk, 4, 4);
                    if (id.equals("fmt ")) {
                        byte[] fmt = new byte[16];
                        in.readFully(fmt);
                        channels = (int) le(fmt, 2, 2);
                        sampleRate = (int) le(fmt, 4, 4);
                        bits = (int) le(fmt, 14, 2);
                    } else if (id.equals("data")) {
                        length = Math.min(size, length - pos - 8);
                        break;
                    }
                    pos += 8 + size + (size & 1);
                }
            }
            return length * 1000 / ((long) sampleRate * channels * (bits / 8));
        }
    }

    private static long le(byte[] b, int off, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xff);
        return v;
    }

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (state == Player.STATE_READY && playWhenReady) {
                long left = durationMs - getCurrentPosition();
                if (left <= 0) {
                    basePositionMs = durationMs;
                    playWhenReady = false;
                    setState(Player.STATE_ENDED);
                } else {
                    handler.postDelayed(this, left);
                }
            }
        }
    };

    private void setState(int newState) {
        state = newState;
        final boolean when = playWhenReady;
        handler.post(() -> {
            for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(when, newState);
        });
        if (newState == Player.STATE_READY) {
            handler.post(endCheck);
        }
    }

    /** Real time; Robolectric moves System.nanoTime and SystemClock with its own clock. */
    private static long now() {
        return java.time.Clock.systemUTC().millis();
    }

    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) {
            return;
        }
        basePositionMs = getCurrentPosition();
        startedAt = now();
        playWhenReady = play;
        if (state == Player.STATE_READY) {
            setState(Player.STATE_READY);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        long pos = basePositionMs;
        if (playWhenReady && state == Player.STATE_READY) {
            pos += now() - startedAt;
        }
        return durationMs == C.TIME_UNSET ? pos : Math.min(pos, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, positionMs);
        startedAt = now();
        if (state == Player.STATE_ENDED) {
            setState(Player.STATE_READY);
        }
    }

    public ExoPlaybackException getPlaybackError() {
        return error;
    }

    public void release() {
        playWhenReady = false;
        state = Player.STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
