package com.ralnenix.karaoke.player.base;

import android.content.Context;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.engine.HuaweiAudioEngine;
import com.ralnenix.libs.LoopBuffer;

/**
 * Pushes PCM from HuaweiAudioEngine into two native loop buffers, accompaniment and origin, while
 * playing.
 */
public class LoopBufferPlayer extends AccompanyPlayer2 {
    static {
        HuaweiAudioEngine.initEngine();
    }

    private final HuaweiAudioEngine dataSource;
    private final long accompanyLoopHandle;
    private final long originLoopHandle;
    private volatile boolean loopRunning;

    private Runnable feedRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass writes one 2048-byte chunk into both loop buffers.
            byte[] pcmData = new byte[2048];
            try {
                while (LoopBufferPlayer.this.keepFeeding()) {
                    if (LoopBufferPlayer.this.getPlayStatus() == PlayStatus.play) {
                        int micBufferSize = dataSource.getMicBuffer(pcmData, 2048);
                        while (LoopBufferPlayer.this.getPlayStatus() == PlayStatus.play && micBufferSize == 0) {
                            int accompanyRes = LoopBuffer.put(pcmData, pcmData.length, accompanyLoopHandle);
                            int originRes = LoopBuffer.put(pcmData, pcmData.length, originLoopHandle);
                            // Only the accompaniment result causes a back-off. The origin result
                            // is ignored.
                            if (accompanyRes == -1) {
                                Thread.sleep(5);
                            }
                            // This ends the inner loop after one put, so the engine is polled
                            // again for the next chunk.
                            micBufferSize = -1;
                            if (LoopBufferPlayer.this.getPlayStatus() == PlayStatus.stop) {
                                break;
                            }
                        }
                    } else {
                        Thread.sleep(10);
                    }
                }
            } catch (Exception e) {
                loopRunning = false;
                e.printStackTrace();
                if (observer != null) {
                    observer.onPlayError(0, "");
                }
            }

        }
    };


    public LoopBufferPlayer(Context context, long[] loopBufferHandle) {
        super(context);
        // loopBufferHandle needs at least two entries, or this throws
        // ArrayIndexOutOfBoundsException.
        this.accompanyLoopHandle = loopBufferHandle[0];
        this.originLoopHandle = loopBufferHandle[1];
        dataSource = HuaweiAudioEngine.getInstance();
    }

    private synchronized boolean keepFeeding() {
        if (getPlayStatus() != PlayStatus.stop) {
            return true;
        }
        loopRunning = false;
        return false;
    }

    private void loadLyric() {
        dataSource.setPause(0);
        dataSource.setRecording(true);
        dataSource.start(0);
        dataSource.syncAv();
        // The flag is set here under the lock, so only one feeder runs at a time.
        synchronized (this) {
            if (loopRunning == false) {
                loopRunning = true;
                new Thread(feedRunnable).start();
            }
        }

    }

    @Override
    protected void startIfReady() {
        boolean wasStarted = playStarted;
        super.startIfReady();
        // The engine starts only once both the accompaniment and the lyric are ready, only when
        // an observer is set, and only on the call that started playback.
        if (accompanyReady && lyricReady && !wasStarted) {
            if (observer != null) {
                loadLyric();
            }
        }
    }

    @Override
    public void pause(boolean isUserPause) {
        dataSource.setPause(1);
        dataSource.setRecording(false);
        super.pause(isUserPause);
    }

    @Override
    public void resumePlay() {
        loadLyric();
        super.resumePlay();
    }

    @Override
    public void seekTo(int msec) {
        super.seekTo(msec);
        dataSource.seekPlaySamples(msec);
    }

    @Override
    public void setMicVolume(int volume) {
        dataSource.setVolume(volume, 0);
        super.setMicVolume(volume);
    }

    @Override
    public void start() {
        HuaweiAudioEngine dataSource2 = dataSource;
        dataSource2.initPlay();
        dataSource2.setVolume(100, 0);
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
        dataSource.stop();
        // The feeder exits on its own once the status becomes stop and clears the flag itself,
        // which lets the next start spawn a new one.
    }
}
