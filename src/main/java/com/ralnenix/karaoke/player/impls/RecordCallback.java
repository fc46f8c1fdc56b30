/*
 * Lets RecordManager fetch its encode session, effect converter and recorders, and report back to
 * the caller: onFinished gets 1 for encoding, 2 for video and 3 for camera, along with progress,
 * saved paths and the last volumes.
 */
package com.ralnenix.karaoke.player.impls;

import com.ralnenix.karaoke.media.Recorder;
import com.ralnenix.karaoke.media.Session;
import com.ralnenix.karaoke.download.task.EffectConvertor;

/**
 * 录制相关操作事件回调接口;
 */

public interface RecordCallback {
    public Recorder getVideoProcessor();
    public Recorder getCameraProcessor();
    public Session getEncodeProcessor();
    public EffectConvertor getEffectProcessor();

    boolean isActivityResume();
    void onFinished(int type);
    void onWorkProgress(int base,int progress);
    void getSavePath(String path);
    int getLastMusicVolume();
    int getLastRecordVolume();
}
