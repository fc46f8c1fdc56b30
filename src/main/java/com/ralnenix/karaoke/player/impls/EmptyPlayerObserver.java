/*
 * Implements PlayerStateObserver with callbacks that do nothing, so it can be passed wherever an
 * observer is required. onInfo and onPlayError return false, reporting each event as unhandled.
 * Only onPrepared forwards to the wrapped observer field, and only when that field is non-null.
 */
package com.ralnenix.karaoke.player.impls;

import android.media.MediaPlayer;

import com.ralnenix.karaoke.player.PlayerStateObserver;

public class EmptyPlayerObserver implements PlayerStateObserver{
    /**
     * Package-private, so only code in this package can set the delegate.
     */
    PlayerStateObserver observer;

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    @Override
    public boolean onInfo(int what, int extra) {
        return false;
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onPlayCompleted() {
    }

    @Override
    public void onPlayDurationChanged(int duration) {
    }

    @Override
    public boolean onPlayError(int what, String message) {
        return false;
    }

    @Override
    public void onPlayPositionChanged(int position) {
    }

    @Override
    public void onPrepareing() {
    }

    @Override
    public void onPrepared() {
        if (observer != null) {
            observer.onPrepared();
        }
    }

    @Override
    public void onSeekCompleted() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onStoped() {
    }

    @Override
    public void onVideoSizeChange(int width,int height) {
    }

}
