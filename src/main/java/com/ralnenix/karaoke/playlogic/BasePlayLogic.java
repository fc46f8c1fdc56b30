package com.ralnenix.karaoke.playlogic;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.LyricView;

/**
 * Methods shared by the record/playback and live controls.
 */
public interface BasePlayLogic {
    /**
     * True when playback can be started.
     */
    boolean isReady();

    PlayMode getPlayMode();

    /**
     * Resets the control so it can take a new data source.
     */
    void reset();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder surfaceHolder);


    void setLyricView(LyricView lv);

    void setPlayerStateObserver(PlayerStateObserver observers);


    void setPlayViewObserver(PlayViewObserver observers);

    void setPlayMode(PlayMode playMode);

    /**
     * Sets one or more sources; what each one means depends on the implementation.
     */
    void setDataSource(String... source);

    void setAccompanyPath(String accompanyPath);

    /**
     * Starts preparing asynchronously; the observer hears about the result.
     */
    void prepareAsync();

    void setLooping(boolean mode);

    long getDuration();

    /**
     * Moves playback back by the given number of seconds.
     */
    void backTrick(int second);


    void seekTo(int seekto);

    /**
     * 设置音量大小
     *
     * @param vol
     */
    void setVolume(int vol);

    /**
     * 设置播放速度
     *
     * @param speed
     */
    void setSpeed(int speed);

    void stop();

    /**
     * True while playback is running.
     */
    boolean isPlaying();

    /**
     * True once preparing has finished.
     */
    boolean isPrepared();

    /**
     * Current playback state.
     */
    PlayStatus getPlayStatus();

    void pause();

    void resume();

    void start();

    /**
     * Playback position as a long.
     */
    long getCurrentPosition();

}
