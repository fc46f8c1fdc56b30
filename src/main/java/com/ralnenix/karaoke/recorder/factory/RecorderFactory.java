/*
 * Maps a RecorderType to a new recorder. VivoRecorder and DirectRecorder get their own classes,
 * and every other type gets an AudioRecordRecorder, with HuaWeiRecorder reaching it through
 * default. A null type throws NullPointerException at the switch.
 */
package com.ralnenix.karaoke.recorder.factory;

import com.ralnenix.karaoke.recorder.AudioRecorder;
import com.ralnenix.karaoke.recorder.impl.AudioRecordRecorder;
import com.ralnenix.karaoke.recorder.impl.DirectRecorder;
import com.ralnenix.karaoke.recorder.impl.VivoRecorder;

public class RecorderFactory {

    public static int currentType;

    public static AudioRecorder createRecorder(RecorderType recorderType) {
        switch (recorderType) {
            case VivoRecorder:
                return new VivoRecorder();
            case DirectRecorder:
                return new DirectRecorder();
            case QingchangRecorder:
            case GeneralRecorder:
            case TrickingRecorder:
               return new AudioRecordRecorder();
            default:
                break;
        }
        return new AudioRecordRecorder();
    }
}
