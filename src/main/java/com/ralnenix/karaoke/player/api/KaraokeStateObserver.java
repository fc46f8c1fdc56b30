/*
 * Receives karaoke player events; onStateChanged carries whether origin is playing.
 */
package com.ralnenix.karaoke.player.api;

public interface KaraokeStateObserver {
    void onStateChanged(boolean isOrigin);
    void onReset();
    void onPitchChanged();
}
