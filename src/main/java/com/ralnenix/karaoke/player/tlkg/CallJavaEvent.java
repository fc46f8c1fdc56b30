/*
 * Lists the events native code reports back to Java, each paired with a fixed integer code from 1
 * to 20 that getStatus returns.
 */
package com.ralnenix.karaoke.player.tlkg;

/**
 * 供jni 回调java层代码用 请勿随意改动
 */
public enum CallJavaEvent {
    error(1), onBuffering(2), onPrepared(3), onStop(4), playfinished(5), playhandleprocess(6),
    onBufferingEnd(7), releaseCamera(8), updateTexImage(9), startPreviewTexure(10), onScore(11), onMessage(12), onEncoderProcess(13),
    onEncoderFinished(14), onStartRecord(15), onVideoSizeChanged(16), releaseComplete(17), onScoreInit(18), onScoreFinish(19), updateVoiceLevel(20);
    /**
     * For every constant the code equals its ordinal plus one.
     */
    private int status;

    CallJavaEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
