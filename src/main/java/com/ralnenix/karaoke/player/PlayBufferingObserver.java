package com.ralnenix.karaoke.player;

/**
 * Buffering progress of a streamed source.
 */
public interface PlayBufferingObserver {
    void onBufferingUpdate(int percent);

    void onBufferingEnd();
}
