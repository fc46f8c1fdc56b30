/*
 * Lists seven player states; declaration order fixes each ordinal, with stop first.
 */
package com.ralnenix.player.callback;

public enum PlayerState {
    stop,
    prepare,
    playing,
    pause,
    error,
    buffering,
    recordPause
}
