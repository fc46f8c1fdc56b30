package com.ralnenix.karaoke.core;

/**
 * Lifecycle states of a recording; NONE means no state.
 */
public enum RecordState {
    /**准备状态*/
    PREPARE,
    /**已准备*/
    PREPARED,
    /**录制状态*/
    RECORDING,
    /**暂停*/
    PAUSE,
    /**停止*/
    STOP,
    /**错误*/
    ERROR,
    /**没有状态*/
    NONE
}
