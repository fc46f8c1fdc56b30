/*
 * Callback interface with one method, mergeCompleat, taking no arguments.
 */
package com.ralnenix.karaoke.player.exoplayer2.impls;

public interface MergeCompleteListener {
    void mergeCompleat();
}
