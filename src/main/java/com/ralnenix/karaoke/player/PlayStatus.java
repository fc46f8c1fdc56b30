package com.ralnenix.karaoke.player;

/**
 * Play state of a player. BasePlayer compares ordinals, so the order matters: the states between
 * prepared and pause count as playing, those between prepared and stop as looping.
 */
public enum PlayStatus {
    none, inited, preparing, prepared, play, pause, stop, seeking, error
}
