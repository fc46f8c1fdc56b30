/*
 * Recorder kinds; RecorderFactory maps each of them to a recorder class.
 */
package com.ralnenix.karaoke.recorder.factory;

public enum RecorderType {
    DirectRecorder,
    QingchangRecorder,
    VivoRecorder,
    GeneralRecorder,
    TrickingRecorder,
    HuaWeiRecorder
}
