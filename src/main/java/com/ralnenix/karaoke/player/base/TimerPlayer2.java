/*
 * Plays without any media by counting elapsed wall-clock time. prepareAsync waits 170 ms, reports
 * prepared and a fixed duration, then starts a 50 ms interval timer. Each tick measures the time
 * since the timer started, reports the base position plus that time while playing, and completes
 * once the total reaches the duration. Pause folds the elapsed time into the base and stops the
 * timer, resume restarts it from zero elapsed, and stop clears both counts.
 */
package com.ralnenix.karaoke.player.base;

import android.content.Context;

import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.playutils.KaraokeLog;
import com.ralnenix.karaoke.thread.MainThreadHandler;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

// Player without media that advances its position with a timer
public class TimerPlayer2 extends DefaultKaraokePlayer {
    private io.reactivex.disposables.Disposable timer;
    /**
     * A fixed 15 minutes, 900000 ms. It is reported as the duration and used as the completion
     * threshold.
     */
    private int duration = 15 * 60 * 1000;
    /**
     * Milliseconds since the last startTimer call; it is reset there and in pause and stop.
     */
    private int playPosition;
    /**
     * Time gathered over earlier runs, added to at each pause. For example, pause after 3000 ms
     * gives 3000, and 2000 ms after resuming the reported position is 5000.
     */
    private volatile int basePosition;
    protected long startTime;

    public TimerPlayer2() {

    }

    public TimerPlayer2(Context context) {

    }

    private void startTimer() {
        startTime = System.currentTimeMillis();
        playPosition = 0;
        // Ticks come from the computation scheduler every 50 ms but are handled on the main
        // thread, where the observer is called.
        timer = Observable.interval(50, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        playPosition = (int) (System.currentTimeMillis() - startTime);

                        if (observer != null) {
                            if (isPlaying()) {
                                KaraokeLog.log("playPostion:" + playPosition + " basePosition:" + basePosition);
                                observer.onPlayPositionChanged(playPosition+basePosition);
                            }
                        }
                        // The completion check runs even when the player is not playing. For
                        // example, a base of 899980 plus an elapsed time of 30 reaches 900000, so
                        // completion is reported and the timer is disposed.
                        if (playPosition+basePosition >= duration) {
                            if (observer != null) {
                                observer.onPlayCompleted();
                            }
                            timer.dispose();
                        }
                    }
                });
    }

    @Override
    public int getCurrentPosition() {
        KaraokeLog.log("------------currentPosition: getCurrentPosition:" + basePosition + " ");
        // The base plus the time since the timer last started, so the value is live while running.
        return basePosition + playPosition;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public void seekTo(int msec) {
        // Only the base class handles the seek; basePosition and playPosition are left unchanged,
        // so getCurrentPosition does not move.
        super.seekTo(msec);
    }

    @Override
    public void pause(boolean byRequest) {
        // Returning early on a repeated pause stops the same elapsed time from being added to the
        // base twice.
        if (getPlayStatus() == PlayStatus.pause)
            return;
        super.pause(byRequest);
        basePosition+=playPosition;
        playPosition = 0;
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        KaraokeLog.log("------------currentPosition playPostion:" + playPosition + " basePosition:" + basePosition);
    }

    @Override
    public void stop() {
        super.stop();
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
        // Both are cleared, so a later start counts from zero.
        basePosition=0;
        playPosition = 0;
    }

    @Override
    public void prepareAsync() {
        super.prepareAsync();
        // After a 170 ms delay, prepared and the duration are reported, and the timer starts even
        // when no observer is set.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (observer != null) {
                    observer.onPrepared();
                    observer.onPlayDurationChanged(duration);
                }
                startTimer();
            }
        },  170);
    }

    @Override
    public void resumePlay() {
        super.resumePlay();
        // startTimer resets startTime and playPosition, so counting continues from the base saved
        // at pause.
        startTimer();
    }
}
