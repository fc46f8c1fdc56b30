/*
 * Receives the play-done value that DirectPcm polls from native code every 40 ms.
 */
package com.ralnenix.jni;

public interface DirectPcmListener {
    public void onDirectPcmPlayDone(int pos);
}
