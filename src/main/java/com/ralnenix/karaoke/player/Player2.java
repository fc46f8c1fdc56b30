/*
 * Declares what a karaoke player offers its callers. Callers set sources, surfaces, lyric paths
 * and observers, then drive playback with prepareAsync, start, pause, resumePlay, seekTo and stop,
 * and query state, position, duration, video size and tracks.
 */
package com.ralnenix.karaoke.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ralnenix.karaoke.player.api.LyricView;

/**
 * Base player: data source, play state, position, lyric and observers.
 */
public interface Player2 {

    /**
     * Selects which kind of track getTrackInfo lists.
     */
    enum TrackType {
        audio, video
    }

    /**
     * Declares no members, so callers can only pass what getTrackInfo returned back into
     * switchTrack.
     */
    class TrackInfo {
    }

    void backTrick(int backTrack);

    int getCurrentPosition();

    int getDuration();

    PlayStatus getPlayStatus();

    TrackInfo[] getTrackInfo(TrackType trackType);

    int getVideoHeight();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlaying();

    void pause(boolean fromUser);

    void prepareAsync();

    void release();

    void resumePlay();

    void seekTo(int position);

    void setAudioStreamType(int streamType);

    void setBackground(boolean background);

    /**
     * Varargs, so one call can take several paths or none.
     */
    void setDataSource(String... paths);

    void setDatatranferListener(DataTransferListener transferListener);

    void setDisplay(SurfaceHolder surfaceHolder);

    void setLrcObserver(LyricView lyricObserver);

    void setLrcPath(String path);

    void setPlayBufferingObserver(PlayBufferingObserver playBufferingObserver);

    void setPlayStatus(PlayStatus status);

    void setPlayType(boolean audio);

    void setPlayViewChangedObserver(PlayViewObserver playViewObserver);

    void setPlaybackMode(PlayMode mode);

    void setPlayerStateObserver(PlayerStateObserver stateObserver);

    void setSaveMusicLoopBuffer(int buffer);

    void setSurface(Surface surface);

    void setVolume(int volume);

    void start();

    void stop();

    void switchTrack(TrackInfo track);
}
