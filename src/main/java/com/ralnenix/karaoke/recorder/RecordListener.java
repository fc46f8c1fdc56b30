package com.ralnenix.karaoke.recorder;

// 录音数据回调
public interface RecordListener {

    /**
     * Called from startRecording on the caller's thread.
     */
    void onStartRecord();

    // currentSongPosition: 已经录制的时长(毫秒)
    void onVolumChange(long currentSongPosition, int volume);

    /**
     * 统一处理录音时的异常
     *
     * @param errorCode
     */
    void onRecordError(int errorCode);

    //回调录音结束
    void onRecordFinish();
}
