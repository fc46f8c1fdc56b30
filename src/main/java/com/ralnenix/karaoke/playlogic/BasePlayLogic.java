/*
 * Common playback contract that LiveLogicControl and PlayLogicControl both extend. It covers
 * source and path setters, transport controls, position and duration queries returned as long, and
 * hooks for lyrics, surfaces and effects.
 */
package com.ralnenix.karaoke.playlogic;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.player.PlayMode;
import com.ralnenix.karaoke.player.PlayStatus;
import com.ralnenix.karaoke.player.PlayViewObserver;
import com.ralnenix.karaoke.player.PlayerStateObserver;
import com.ralnenix.karaoke.player.api.LyricView;

public interface BasePlayLogic {

    PlayMode getPlayMode();

    void setSurface(Surface surface);

    void setPlayerStateObserver(PlayerStateObserver observers);

    void setPlayMode(PlayMode playMode);

    /**
     * Takes a variable number of sources; how many are read is up to each implementation.
     */
    void setDataSource(String... source);

    void setAccompanyPath(String accompanyPath);

    long getDuration();

    void seekTo(int seekto);

    void stop();

    boolean isPlaying();

    PlayStatus getPlayStatus();

    void pause();

    void resume();

    void start();

    long getCurrentPosition();

    boolean isEffectEnabled();

    boolean isPaused();

    void prepare();

    void release();

    void seekBack(int progress);

    void setEffectEnabled(boolean enabled);

    void setLrcObserver(LyricView lyricView);

    void setLrcPath(String lrcPath);

    void setMicVolume(int type);

    void setPlayViewChangedObserver(PlayViewObserver playViewObserver);

    void setSurfaceHolder(SurfaceHolder surfaceHolder);

    void setVoiceEffect(int type);
}
