/*
 * Plays against a wall clock rather than a decoded track. prepareAsync sets up the shared audio
 * engine, and 170 ms later it reports prepared with a fixed 900000 ms duration and starts a 50 ms
 * main-thread timer. A background feeder thread, started next to the timer, copies engine PCM into
 * the native loop buffer it was given while the status is play. The position is elapsedTime, the
 * time banked across pauses, plus currentPosition, the time since the last start. pause banks it,
 * resumePlay restarts the timer, and stop clears it.
 */
package com.ralnenix.karaoke.player.base;

import android.content.Context;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.engine.HuaweiAudioEngine;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.ralnenix.libs.LoopBuffer;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TimerPlayer extends DefaultKaraokePlayer {
    static {
        HuaweiAudioEngine.initEngine();
    }

    protected long startTime;
    private int currentPosition;
    private final Context context;
    /**
     * Only element 0 of the handle array is used.
     */
    private final long musicLoopHandle;
    private volatile int elapsedTime;
    /**
     * This field hides the inherited duration, so the base setDuration does not change what
     * getDuration returns here.
     */
    private int duration = 900000;
    private final HuaweiAudioEngine dataSource;
    private Disposable timerDisposable;
    /**
     * The feeder sets this itself when it begins and stop clears it; startTimer checks it to avoid
     * starting another feeder.
     */
    private volatile boolean feederRunning;

    private Runnable feederTask = new Runnable() {
        @Override
        public void run() {
            feederRunning = true;
            byte[] pcmData = new byte[2048];
            try {
                // Runs until the status is stop; outside play it polls every 10 ms.
                while (getPlayStatus() != PlayStatus.stop) {
                    if (getPlayStatus() == PlayStatus.play) {
                        int micBufferSize = dataSource.getMicBuffer(pcmData, 2048);
                        // The put happens only when getMicBuffer returned 0. Setting micBufferSize
                        // to -1 ends the inner loop after one put, so each pass pushes at most one
                        // 2048-byte block.
                        while (getPlayStatus() == PlayStatus.play && micBufferSize == 0) {
                            int accompanyBufferSize = LoopBuffer.put(pcmData, pcmData.length, musicLoopHandle);
                            // A -1 from put causes a 5 ms wait before the next read, and that
                            // block is not pushed again.
                            if (accompanyBufferSize == -1) {
                                Thread.sleep(5);
                            }
                            micBufferSize = -1;
                            if (getPlayStatus() == PlayStatus.stop) {
                                break;
                            }
                        }
                    } else {
                        Thread.sleep(10);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (observer != null) {
                    observer.onPlayError(0, "");
                }
            }
        }
    };

    public TimerPlayer(Context context, long[] loopBufferHandle) {
        this.context = context;
        this.musicLoopHandle = loopBufferHandle[0];
        dataSource = HuaweiAudioEngine.getInstance();
    }

    private void startTimer() {
        dataSource.setPause(0);
        dataSource.setRecording(true);
        dataSource.start(0);
        dataSource.syncAv();
        // currentPosition counts from this moment; earlier progress lives in elapsedTime.
        startTime = System.currentTimeMillis();
        timerDisposable = Observable.interval(50, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    public void onTick(Long tick) {
                        // With 2000 ms banked and 350 ms since startTime, the reported position is
                        // 2350.
                        currentPosition = (int) (System.currentTimeMillis() - startTime);
                        if (observer != null && isPlaying()) {
                            observer.onPlayPositionChanged(currentPosition + elapsedTime);
                        }
                        // When the total reaches the 900000 ms duration, the timer reports
                        // completion and then disposes itself.
                        if (currentPosition + elapsedTime >= duration) {
                            if (observer != null) {
                                observer.onPlayCompleted();
                            }
                            timerDisposable.dispose();
                        }
                    }

                    @Override
                    public void accept(Long tick) throws Exception {
                        onTick(tick);
                    }
                });
        if (feederRunning == false) {
            new Thread(feederTask).start();
        }
    }

    @Override
    public int getCurrentPosition() {
        return elapsedTime + currentPosition;
    }


    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void pause(boolean userClick) {
        // Returns early when already paused, skipping the engine calls and the banking.
        if (getPlayStatus() == PlayStatus.pause) return;
        super.pause(userClick);
        dataSource.setPause(1);
        dataSource.setRecording(false);
        // With elapsedTime 1000 and currentPosition 400, this banks 1400 and zeroes
        // currentPosition, so getCurrentPosition stays at 1400 while paused.
        elapsedTime += currentPosition;
        currentPosition = 0;
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        dataSource.initPlay();
        // Applies the stored mic volume, 100 unless changed, to the engine.
        dataSource.setVolume(micVolume, 0);
        // After 170 ms on the main thread it reports prepared and the duration, then starts timing
        // without waiting for start().
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onPrepared();
                    observer.onPlayDurationChanged(duration);
                }
                startTimer();
            }
        }, 170);
    }

    @Override
    public void resumePlay() {
        super.resumePlay();
        startTimer();
    }

    @Override
    public void seekTo(int msec) {
        // Only delegates: a seek does not move elapsedTime or currentPosition.
        super.seekTo(msec);
    }

    @Override
    public void setMicVolume(int volume) {
        super.setMicVolume(volume);
        dataSource.setVolume(volume, 0);
    }

    @Override
    public void stop() {
        super.stop();
        dataSource.stop();
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        // Zeroes the clock and the feeder flag; the feeder thread exits on its own once it sees
        // the stop status.
        elapsedTime = 0;
        currentPosition = 0;
        feederRunning = false;
    }

}
