/*
 * Karaoke player that plays accompaniment through DirectPcmEngine and scores the singer. onPrepare
 * receives the sample count, sets running and calls startPlayback. When a mixer exists,
 * startPlayback resets and starts the engine and launches two threads: accompanyTask feeds
 * accompaniment PCM from the mixer's loop buffers, and playbackTask keeps a local AudioTrack fed
 * with silence. A third thread, scoringTask, pulls microphone PCM, appends it to the record file
 * and scores it. stop clears running, which ends all three loops.
 */
package com.ralnenix.karaoke.player.engine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralnenix.karaoke.player.base.AccompanyPlayer;
import com.ralnenix.karaoke.player.effect.PathConfig;
import com.ralnenix.libs.LoopBuffer;
import com.tallazo.singscore.sscoreLib;
import com.brabevel.karaoke.debug.log.DebugLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class ScoringPlayer extends AccompanyPlayer implements AudioTrack.OnPlaybackPositionUpdateListener, DirectPcmEngine.PcmPositionListener {

    protected DirectPcmEngine pcmEngine;

    protected int bytesPerFrame;

    private boolean positionStarted = false;

    private Handler scoreHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Each pass asks for 2048 bytes of microphone PCM and treats a return of 0 as a filled buffer.
     * Any other return, including -1 while the engine is not playing, makes the thread sleep 10
     * ms. A filled buffer is written whole to the record file and, when a score file is loaded,
     * scored, with the results sent to scoreHandler as message 1.
     */
    Runnable scoringTask = new Runnable() {

        @Override
        public void run() {
            byte[] audio = new byte[2048];
            FileOutputStream fos = null;
            try {
                // If the file cannot be opened, fos stays null and the writes are skipped. The
                // NullPointerException from the final flush is then caught by the empty catch.
                fos = new FileOutputStream(new File(PathConfig.getRecordPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            int r = -1;
            short[] score = new short[4];

            long st = System.currentTimeMillis();

            while (running) {

                if (pcmEngine != null) {
                    int t = pcmEngine.getMicBuffer(audio, audio.length);
                    r = t;
                    Log.d("kdev", "---getMicBuffer--" + t);
                }

                if (r == 0) {

                    try {
                        if (fos != null) fos.write(audio, 0, audio.length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (sscoreLib.hasScoreFile) {
                        sscoreLib.doScoring(audio, 1024, score);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = score;
                        scoreHandler.sendMessage(msg);
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                fos.flush();
                fos.close();
            } catch (Exception e) {
            }

            DebugLogger.getInstance().log("", "kboxstop--------------scoreThread  getRecordPcmFile");

        }
    };

    protected volatile boolean running;

    public ScoringPlayer(Context c) {
        super(c);
    }

    /** The mixer could not open the tracks. */
    @Override
    public void onComplete() {
        reportPlayError();
    }

    /** Decoded frame bytes so far. */
    @Override
    public void onProgress(int process) {
        setFrameBytes(process);
    }

    /** Both tracks decoded and ready: the samples. */
    @Override
    public void onError(int samples) {
        onPrepare(samples);
    }

    private AudioManager audioManager;

    public void reportPlayError() {
        if (observer != null) observer.onPlayError(0, "");
    }

    /**
     * Takes a quarter of the value and rescales it when the engine rate is not 44100. For meta
     * 1764000 and rate 48000, 441000 becomes 441000 / 441 * 480 = 480000. The division by 441
     * happens first, so any remainder is dropped.
     */
    public void setFrameBytes(int meta) {

        bytesPerFrame = meta / 4;

        if (pcmEngine.sampleRate != 44100) {
            bytesPerFrame = bytesPerFrame / 441 * (pcmEngine.sampleRate / 100);
        }
    }

    public void onPrepare(int samplerNumber) {
        // For example, 441000 samples give a duration of 441000 * 2.5 / 441 = 2500.
        setDuration((int) (samplerNumber * 2.5 / 441));
        setFrameBytes(samplerNumber);
        // running must be set before startPlayback, because the threads it starts exit at once
        // while running is false.
        running = true;
        startPlayback();
        new Thread(scoringTask).start();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    @Override
    public void onPosition(int pos) {
        // Negative positions are dropped. The first positive one fires onFirstPosition once per
        // run, and stop clears positionStarted. The multiplication comes first to keep precision:
        // 44100 becomes 44100 * 10 / 441 = 1000.
        if (observer != null) {

            if (pos < 0) return;

            if (!positionStarted) {
                if (pos > 0) {
                    onFirstPosition();
                    positionStarted = true;
                }
            }
            int modified = pos * 10 / 441;
            setPosition(modified);
            observer.onPlayPositionChanged(modified);
        }
    }

    public void onFirstPosition() {

    }


    /**
     * Must run before any instance call on pcmEngine. It makes this player the engine's only
     * position listener.
     */
    protected void attachEngine() {
        pcmEngine = DirectPcmEngine.getInstance();
        pcmEngine.setListener(this);
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
    }


    public int generateSessionId() {
        // The upper 16 bits hold the random n (1 to 31234), and the lower 16 bits hold n XOR m,
        // where m is the current second count modulo 10000. For example, m 0x04D2 and n 0x0102
        // give 0x01020000 + 0x0500 + 0xD0 = 0x010205D0. Because n stays below 32768, the result is
        // positive.
        short m = (short) ((int) (System.currentTimeMillis() / 1000) % 10000);
        short n = (short) (new Random().nextInt(31234) + 0x1);
        return (n << 16) + (((n >> 8 & 0xff) ^ (m >> 8 & 0xff)) << 8) + ((m & 0xff) ^ (n & 0xff));
    }

    Runnable playbackTask = new Runnable() {
        @Override
        public void run() {
            // A new byte array is all zeros, so each write pushes 1024 bytes of silence, one every
            // 50 ms. The track is stopped and released once running drops.
            byte wrong[] = new byte[1024];

            while (running) {

                audioTrack.write(wrong, 0, wrong.length);

                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    };

    AudioTrack audioTrack;

    protected void startPlayback() {
        int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
        int sampleRateInHz = 44100;
        int streamType = AudioManager.STREAM_MUSIC;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int mode = AudioTrack.MODE_STREAM;

        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioTrack = new AudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);

        // The whole engine setup runs only when a mixer exists; otherwise the track is released
        // unplayed.
        if (mixer != null) {

            DebugLogger.getInstance().log("", "kbox------------申请成功");
            audioTrack.play();

            // Resets the engine before starting. stop returns -1 without touching the engine
            // unless an earlier run is still playing. seekTo(0) and setAccompanyEnabled(false)
            // reach the service's seekTo and setMute.
            pcmEngine.stop();
            pcmEngine.initPlay();
            pcmEngine.seekTo(0);
            pcmEngine.setAccompanyEnabled(false);

            // Flag 2 gets 100, and flags 0 and 1 get 50. Each value and flag reach the service's
            // setVolume as its two arguments.
            DirectPcmEngine.setVolume(100, 2);
            DirectPcmEngine.setVolume(50, 0);
            DirectPcmEngine.setVolume(50, 1);

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isWiredHeadsetOn()) {
                RemoteAudioEngine.getInstance().setMixerPath(0, 0);
            } else {
                RemoteAudioEngine.getInstance().setMixerPath(1, 1);
            }

            int sessionId = generateSessionId();

            // start sets playing before the accompaniment thread begins, so that thread's writes
            // are not refused for the not-playing reason.
            pcmEngine.start(sessionId);

            new Thread(accompanyTask).start();

            pcmEngine.syncAv();
            pcmEngine.setSyncEnabled(true);

            new Thread(playbackTask).start();
        } else {
            audioTrack.release();
            audioTrack = null;
        }

    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
    }

    Runnable accompanyTask = new Runnable() {
        @Override
        public void run() {
            // Reads 1024-byte chunks from the handle returned by initMixer when isOrigin is set,
            // and from the accompaniment handle otherwise. It advances the other handle by the
            // same 1024 bytes, so both stay at the same offset. Non-zero handles are retained
            // before the loop and released after it.
            byte partial[] = new byte[1024];

            long ref1, ref2;
            ref1 = mixer.initMixer();
            ref2 = mixer.getAccompanyHandle();

            if (ref1 != 0) {
                LoopBuffer.retain(ref1);
            }
            if (ref2 != 0) {
                LoopBuffer.retain(ref2);
            }

            int r = -1;

            while (running) {

                {
                    if (isOrigin) {
                        r = LoopBuffer.read(partial, 1024, ref1);
                        if (r != -1) {
                            LoopBuffer.stepRead(1024, ref2);
                        }
                    } else {
                        r = LoopBuffer.read(partial, 1024, ref2);
                        if (r != -1 && ref1 != 0) {
                            LoopBuffer.stepRead(1024, ref1);
                        }
                    }

                    try {
                        if (r != -1) {
                            // A -1 means the engine is full or not playing. The chunk is retried
                            // every 10 ms until it is accepted or running drops.
                            while (DirectPcmEngine.putAccompany(partial, partial.length) == -1) {
                                if (running) {
                                    Thread.sleep(10);
                                } else {
                                    break;
                                }
                            }
                        } else {
                            Thread.sleep(10);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (ref1 != 0)
                LoopBuffer.release(ref1);
            if (ref2 != 0)
                LoopBuffer.release(ref2);

            DebugLogger.getInstance().log("", "kboxstop--------------putAccompanyRunnable");
        }
    };

    private boolean started;

    /**
     * Recording is off only for playMusicType 0. Type 0 switches the base to accompaniment and any
     * other value switches it to origin. The result is true only for type 1, and it is computed
     * even when no engine is attached.
     */
    @Override
    public boolean setOrigin() {
        if (pcmEngine != null) {
            pcmEngine.setRecording(playMusicType != 0 ? true : false);
            if (playMusicType == 0) {
                super.setAccompany();
            } else {
                super.setOrigin();
            }
        }
        return playMusicType == 1 ? true : false;
    }

    @Override
    public void setMusicVolume(int volume) {
        // setVolume is static on DirectPcmEngine, so this call works even before attachEngine sets
        // pcmEngine.
        pcmEngine.setVolume(volume, 1);
        super.setMusicVolume(volume);
    }

    @Override
    public boolean setPitch(int modify) {
        // Accepts -5 to 5 and forwards the value through the engine's seekTo, which reaches the
        // service's seekTo. Out-of-range values such as 6 are ignored, and the method returns
        // false either way.
        if (modify <= 5 && modify >= -5) {
            pitch = modify;
            if (pcmEngine != null) {
                pcmEngine.seekTo(pitch);
            }
        }
        return false;
    }


    @Override
    public void start() {
        // running is set only in onPrepare, so until then each call re-attaches the engine and
        // runs initMixer again.
        if (!running) {

            attachEngine();
            initMixer();
            started = true;
        }
    }

    @Override
    public void stop() {

        if (running) {
            // Clearing running ends all three worker loops, and resetting positionStarted lets the
            // next run fire onFirstPosition again.
            running = false;
            positionStarted = false;
            pcmEngine.stop();

            if (mixer != null) {
                mixer = null;
            }
        }
    }
}
