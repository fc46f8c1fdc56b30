/*
 * Receives events from a live player: video views added or removed by a string key, size, position
 * and network-quality updates, preparation and song or live start and end, and errors.
 */
package com.live;

import android.view.View;

import com.live.model.LiveModel;

public interface LivePlayListener {
    /**
     * Kinds passed to onError; PLAY sits in the same set as the error kinds.
     */
    enum PlayEvent{
        FRONT_CAMERA_ERROR, BACK_CAMERA_ERROR, PLAY_ERROR, NET_ERROR, OTHER_ERROR, PLAY
   }
    void onShouldCheckUser(int uid, LiveModel model);
    void onVideoSizeChanged(int uid, int width, int height);
    void addLiveView(String randomChar, View view);
    void removeLiveView(String randomChar, View surfaceView);
    void onPositionChanged(long currentposition, long duration);
    void onNetworkQuality(int uid, int txQuality, int rxQuality);
    void onPrepare(boolean prepared);
    void onPrepared();
    void onStartSong();
    void onStartLive(boolean started);
    void onCompleteSong();
    void onError(PlayEvent playEvent);
    void onCameraError(String message);
}
