/*
 * Karaoke player that drives the shared engine singleton and keeps two loop buffers, accompaniment
 * and origin, filled with microphone PCM. A static initializer runs initEngine(0) when the class
 * loads, so the engine backend exists before any constructor runs. prepareAsync configures the
 * engine and posts onPrepared to the main thread. start turns recording on, starts the engine and
 * launches the loopFeeder thread, which runs until the play status is stop. Engine positions
 * arrive through onPlaybackPosition and are divided by 48, and seekTo multiplies by 48 in the
 * other direction.
 */
package com.ralnenix.karaoke.player.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.base.DefaultKaraokePlayer;
import com.ralnenix.karaoke.playutils.PcmDurationUtil;
import com.ralnenix.libs.LoopBuffer;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;

public class LoopBufferPlayer extends DefaultKaraokePlayer implements HuaweiAudioEngine.PlaybackPositionListener {

    public final HuaweiAudioEngine huaweiEngine;

    public long accompanyHandle;

    public long originHandle;

    private int chunkSize = 1024;

    private long seekOffset = 0;

    private long loopBufferHandle;

    private Context context;

    private boolean prepared;

    public LoopBufferPlayer(Context context, long musicBufferHandle, long originBufferHandle) {
        this.context = context;
        accompanyHandle = musicBufferHandle;
        originHandle = originBufferHandle;

        huaweiEngine = HuaweiAudioEngine.getInstance();
        // Registering here replaces any listener set earlier on the shared singleton, so only the
        // most recently constructed player receives positions.
        huaweiEngine.setPositionListener(this);
    }

    /**
     * While the status is play, this reads 1024-byte chunks from loopBufferHandle and pushes them
     * to the engine. A zero handle or a -1 read counts as no data, and the thread waits 10 ms. It
     * idles in 20 ms steps while not playing and exits once the status is stop.
     */
    public Runnable pcmReader = new Runnable() {

        @Override
        public void run() {
            byte[] chunk = new byte[chunkSize];

            LoopBuffer.retain(loopBufferHandle);

            while (getPlayStatus() != PlayStatus.stop) {
                try {
                    if (getPlayStatus() != PlayStatus.play) {
                        // just waiting for playback to start.
                        Thread.sleep(20);
                        continue;
                    }

                    int len = (loopBufferHandle != 0) ? LoopBuffer.read(chunk, chunkSize, loopBufferHandle) : -1;
                    if (len != -1) {
                        // A -1 from the engine means there is no room. The retry loop gives up as
                        // soon as the status leaves play, and the chunk is dropped.
                        while (HuaweiAudioEngine.putAccompany(chunk, chunkSize) == -1) {
                            if (getPlayStatus() == PlayStatus.play) {
                                // engine buffer is full, wait 10ms for space.
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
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
    };

    @Override
    public long getMusicLoopBufferHandle() {
        return accompanyHandle;
    }

    private long musicLoopHandle;

    public void setMixerPath(int out, int in) {
        huaweiEngine.setMixerPath(out, in);
    }

    @Override
    public void onPlaybackPosition(long pos) {
        // Negative counts are ignored. For example, a count of 96000 is stored as position 2000,
        // which is the inverse of the scaling in seekTo.
        if (observer != null) {
            if (pos < 0) return;

            setPosition((int) (pos / 48));
            observer.onPlayPositionChanged(getCurrentPosition());
        }
    }

    public void restart() {
        prepareAsync();
        // seekTo(0) takes the backward branch there, because 0 is no greater than any non-negative
        // current position.
        seekTo(0);
    }

    @Override
    public void backTrick(int secs) {
        super.backTrick(secs);
        // Assigned after the base call so that SEEK_BACK_TRICK is the value left in seekToType.
        seekToType = SEEK_BACK_TRICK;
    }

    @Override
    public void pause(boolean autoPause) {
        super.pause(autoPause);

        if (huaweiEngine != null) {
            huaweiEngine.setPause(1);
            huaweiEngine.setRecording(false);
        }
    }


    @Override
    public void prepareAsync() {
        super.prepareAsync();

        int micVolume = 100;//initial volume

        huaweiEngine.initPlay();
        huaweiEngine.setRecording(false);

        SharedPrefsStore prefs = SharedPrefsStore.getInstance();
        // The mixer output path comes from the stored voiceInput preference and defaults to 0 when
        // no value was saved.
        int mixerPath = prefs.getInt2("voiceInput", 0);

        huaweiEngine.setMixerPath(mixerPath, 0);

        huaweiEngine.setPause(0);

        // Volume channel 0 gets the fixed microphone level of 100, and channel 1 gets the player's
        // musicVolume.
        huaweiEngine.setVolume(micVolume, 0);

        huaweiEngine.setVolume(musicVolume, 1);

        // onPrepared is posted to the main looper, so observers run on the UI thread whichever
        // thread called prepareAsync.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (observer != null)
                    observer.onPrepared();
            }
        });

        prepared = true;
    }

    @Override
    public void resumePlay() {
        setPlayStatus(PlayStatus.play);
        if (huaweiEngine != null) {
            huaweiEngine.setPause(0);
            huaweiEngine.setRecording(true);
        }
    }

    @Override
    public void seekTo(int position) {
        // A seek to the current or an earlier position also runs the base seek and records a byte
        // offset. A forward seek only sets the type.
        if (position <= getCurrentPosition()) {
            super.seekTo(position);
            seekToType = SEEK_FAST_BACK;
            seekOffset = PcmDurationUtil.pcmBytesForDuration(seekPosition);
        } else {
            seekToType = SEEK_FAST_FORWORD;
        }

        seekPosition = position;
        // Inverse of the division in onPlaybackPosition: position 2000 gives sample 96000.
        seekSample = position * 48;
        setPosition(position);
        huaweiEngine.seekPlaySamples(seekSample);
    }


    @Override
    public boolean setPitch(int value) {
        if (super.setPitch(value)) {
            if (huaweiEngine != null) {
                huaweiEngine.setPitch(value);
            }
            if (karaokeStateObserver != null) {
                karaokeStateObserver.onPitchChanged();
            }
            return true;
        }
        // False when the base does not accept the pitch.
        return false;
    }

    @Override
    public void setVolume(int left, int right) {
        huaweiEngine.setVolume(left, right);
        super.setVolume(left, right);
    }

    private int seekSample, seekPosition;

    @Override
    public void skipPrelude(int pos) {
        // Only records the target and the type. No engine seek happens here.
        seekPosition = pos;
        seekToType = SEEK_SKIP_PRELUDE;
    }


    static {
        HuaweiAudioEngine.initEngine(0);
    }

    /**
     * Clears both loop buffers first. Then, on each pass while playing, it reads up to 2048 bytes
     * of microphone audio and writes the same buffer to the accompaniment and origin loop buffers.
     * The inner loop runs only when getMicBuffer returned 0. It retries every 5 ms while the
     * accompaniment put returns -1, and it stops once that put succeeds or the status changes.
     */
    private Runnable loopFeeder = new Runnable() {
        @Override
        public void run() {

            LoopBuffer.clear(originHandle);
            LoopBuffer.clear(accompanyHandle);

            byte[] audio = new byte[2048];
            try {
                while (getPlayStatus() != PlayStatus.stop) {
                    if (getPlayStatus() == PlayStatus.play) {
                        int len = 0;
                        if (huaweiEngine != null) {
                            len = huaweiEngine.getMicBuffer(audio, audio.length);
                        }
                        int r = -1;
                        // enter here until data get pushed to loop buffer.
                        while (getPlayStatus() == PlayStatus.play && r == -1 && len == 0) {
                            // feed it.
                            r = LoopBuffer.put(audio, audio.length, accompanyHandle);
                            LoopBuffer.put(audio, audio.length, originHandle);
                            // wait if full.
                            if (r == -1) Thread.sleep(5);

                            if (getPlayStatus() == PlayStatus.stop) {
                                break;
                            }
                        }
                    } else {
                        Thread.sleep(10);

                    }
                }

                return;
            } catch (Exception e) {
                // Any exception, including an interrupted sleep, ends the thread and reports
                // onPlayError to the observer.
                e.printStackTrace();
                if (observer != null)
                    observer.onPlayError(0, "");
                return;
            }
        }
    };


    @Override
    public void start() {
        super.start();

        if (huaweiEngine != null) {
            resetCounters();
            // Recording is switched on before the engine starts, and syncAv runs right after
            // start, before the feeder thread is launched.
            huaweiEngine.setRecording(true);
            huaweiEngine.start(0);
            huaweiEngine.syncAv();

            new Thread(loopFeeder).start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (huaweiEngine != null) {
            huaweiEngine.stop();
        }

        prepared = false;
    }

    private int positionOffset, sampleOffset;

    private void resetCounters() {
        positionOffset = 0;
        sampleOffset = 0;
    }

    /**
     * Returns the raw sample count from the engine, without the division by 48 applied in
     * onPlaybackPosition.
     */
    public long getPlaySampleCount() {
        return huaweiEngine.getPlayPosition();
    }

}
