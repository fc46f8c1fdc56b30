/*
 * Minimal playback control: start, seek to a position and set a timestamp.
 */
package com.ralnenix.karaoke.media;

public interface PlaybackControl {
    void start();

    void seekTo(int position);

    void setTimestamp(long timestamp);
}
