package com.ralnenix.karaoke.player;

import android.view.View;

/**
 * Told when a player's video view is created or destroyed and when the video size changes.
 */
public interface PlayViewObserver {
    void onPlayViewCreated(View view);

    void onPlayViewDestory(View view);

    void onVideoSizeChanged(int width, int height);
}
