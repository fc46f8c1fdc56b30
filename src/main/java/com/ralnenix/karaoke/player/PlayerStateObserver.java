/*
 * Callbacks through which a player reports each stage from preparing to stopped or completed,
 * along with position, duration, size, buffering, info and errors.
 */
package com.ralnenix.karaoke.player;

import android.media.MediaPlayer;

/**
 * Player state callbacks.
 */
public interface PlayerStateObserver {
    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    /**
     * Returns a boolean telling the player whether the info was handled.
     */
    boolean onInfo(int what, int extra);

    void onPaused();

    void onPlayCompleted();

    void onPlayDurationChanged(int duration);

    boolean onPlayError(int what, String message);

    void onPlayPositionChanged(int position);

    void onPrepareing();

    void onPrepared();

    void onSeekCompleted();

    void onStarted();

    void onStoped();

    void onVideoSizeChange(int width, int height);
}
