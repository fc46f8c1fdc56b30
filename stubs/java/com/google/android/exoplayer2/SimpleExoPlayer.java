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
 * and ENDED on the main thread. As the position moves, the media's PCM up to it is written to the
 * audio renderer's sink (which runs its audio processors) as 16-bit stereo 44.1 kHz, the format of
 * the app's songs (the catalogue's WAVs at other rates or mono are converted, as the stand-in
 * decoder of libRalnenixAudiocodec does); the sink is configured with that format on prepare.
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
    private com.google.android.exoplayer2.audio.AudioSink sink;
    private File media;
    private long dataOffset;
    private long dataLength;
    private int sampleRate = 44100, channels = 2, bits = 16;
    private long writtenFrames;
    private static final int OUT_RATE = 44100;

    SimpleExoPlayer(DefaultRenderersFactory renderersFactory) {
        for (Renderer r : renderersFactory.createAudioRenderers(handler)) {
            if (sink == null && r instanceof com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer) {
                sink = ((com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer) r).getAudioSink();
            }
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * The listener is dropped, so no analytics events are ever sent, unlike ExoPlayer.
     */
    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    /**
     * The surface is ignored, and no video is ever rendered.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    /**
     * resetState is ignored, and the media is read synchronously from the URI's file path, so only
     * local files play and the state goes straight to READY with no BUFFERING, unlike ExoPlayer.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            basePositionMs = 0;
        }
        try {
            media = new File(mediaSource.getUri().getPath());
            durationMs = readDurationMs(media);
            writtenFrames = framesAt(basePositionMs);
            if (sink != null) {
                sink.configure(C.ENCODING_PCM_16BIT, 2, OUT_RATE, 0, null, 0, 0);
            }
            setState(Player.STATE_READY);
        } catch (Exception e) {
            error = new ExoPlaybackException(e);
            state = Player.STATE_IDLE;
            handler.post(() -> {
                for (Player.EventListener l : new ArrayList<>(listeners)) l.onPlayerError(error);
            });
        }
    }

    private long readDurationMs(File file) throws java.io.IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length();
            dataOffset = 0;
            sampleRate = 44100;
            channels = 2;
            bits = 16;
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
                        dataOffset = pos + 8;
                        length = Math.min(size, length - pos - 8);
                        break;
                    }
                    pos += 8 + size + (size & 1);
                }
            }
            dataLength = length;
            return length * 1000 / ((long) sampleRate * channels * (bits / 8));
        }
    }

    /** The output frame (44.1 kHz) at ms, at most the media's end. */
    private long framesAt(long ms) {
        long frames = dataLength / (channels * (bits / 8)) * OUT_RATE / sampleRate;
        return Math.min(frames, ms * OUT_RATE / 1000);
    }

    /** Writes the media's PCM from where the sink is up to the position (a renderer's work). */
    private final Runnable write = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            long upTo = framesAt(getCurrentPosition());
            if (sink != null && upTo > writtenFrames && bits == 16) {
                int frame = channels * 2;
                long first = writtenFrames * sampleRate / OUT_RATE;
                long last = Math.min(dataLength / frame, (upTo - 1) * sampleRate / OUT_RATE + 1);
                try (RandomAccessFile in = new RandomAccessFile(media, "r")) {
                    byte[] src = new byte[(int) (last - first) * frame];
                    in.seek(dataOffset + first * frame);
                    in.readFully(src);
                    java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate((int) (upTo - writtenFrames) * 4).order(java.nio.ByteOrder.nativeOrder());
                    for (long j = writtenFrames; j < upTo; j++) {
                        int at = (int) Math.min(j * sampleRate / OUT_RATE - first, last - first - 1) * frame;
                        short left = (short) le(src, at, 2);
                        out.putShort(left).putShort(channels > 1 ? (short) le(src, at + 2, 2) : left);
                    }
                    out.flip();
                    sink.handleBuffer(out, getCurrentPosition() * 1000);
                } catch (java.io.IOException e) {
                    // the media went away: nothing more to write
                }
                writtenFrames = upTo;
            }
            if (state == Player.STATE_READY && playWhenReady) {
                handler.postDelayed(this, 20);
            }
        }
    };

    private static long le(byte[] bytes, int offset, int count) {
        long value = 0;
        for (int i = count - 1; i >= 0; i--) value = (value << 8) | (bytes[offset + i] & 0xff);
        return value;
    }

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            if (state == Player.STATE_READY && playWhenReady) {
                long left = durationMs - getCurrentPosition();
                if (left <= 0) {
                    basePositionMs = durationMs;
                    write.run();
                    // Unlike ExoPlayer, which keeps playWhenReady true in ENDED, playback is
                    // switched off here, so after a seek back setPlayWhenReady(true) must be
                    // called to play again.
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
            handler.post(write);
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

    /**
     * The seek takes effect at once, with no BUFFERING state and no onPositionDiscontinuity call,
     * unlike ExoPlayer; the sink is flushed so the next write starts at the new frame.
     */
    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, positionMs);
        startedAt = now();
        writtenFrames = framesAt(basePositionMs);
        if (sink != null) {
            sink.flush();
        }
        if (state == Player.STATE_ENDED) {
            setState(Player.STATE_READY);
        }
    }

    public ExoPlaybackException getPlaybackError() {
        return error;
    }

    /**
     * This only stops playback and forgets the listeners; the audio sink is neither reset nor
     * released, unlike ExoPlayer's release of its renderers.
     */
    public void release() {
        playWhenReady = false;
        state = Player.STATE_IDLE;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }
}
