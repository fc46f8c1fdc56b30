/*
 * One no-argument callback interface for a loop restart event.
 */
package com.ralnenix.karaoke.player.api;

public interface LoopStartListener {
    void onRePlayerStartWithLoop();
}
