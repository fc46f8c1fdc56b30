package com.ralnenix.karaoke.player;

/**
 * Playback modes a player can be switched into.
 */
public enum PlayMode {
    SEQUENTIAL, BACK_TRICK, FRAGMENT_RECORD, PRACTICE, PRACTICE_LOOP
}
