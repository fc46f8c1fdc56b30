package com.ralnenix.karaoke.recorder;

import com.ralnenix.karaoke.recorder.factory.RecorderType;

/**
 * Recording contract. setPath, setDenoiseEnabled and other parameters must be set before
 * prepareRecording, which starts the worker threads.
 */
public interface AudioRecorder {
    /**
     * 获取开始录音的位置
     * @return  开始录音的位置
     */
    long getStartRecordPosition();

    /**
     * 设置开始录音的位置
     */
    void setStartRecordPosition(int startRecordPosition);

    /**
     * 重新设置录音回滚位置
     * @param seekPosition
     * @param startRecordPosition
     */
    void seekRecordPosition(int seekPosition, int startRecordPosition);

    /**
     * 设置录音监听
     * @param recordListener
     */
    void setRecordListener(RecordListener recordListener);

    /**
     * 设置录音的保存路径,必须在prepareRecord()之前调用
     *
     * @param pcmPath 原始pcm文件路径
     */
    void setPath(String pcmPath);

    /**
     * 设置录音路径和录音类型
     *
     * @param pcmPath
     * @param recorderType
     */
    void setPathAndType(String pcmPath, RecorderType recorderType);

    /**
     * When true, no secondary loop buffer is created on prepare.
     */
    void setRecordFlag(boolean isBZ);

    /**
     *
     * @param seekPosition 跳转的位置
     */
    void setSeekPosition(int seekPosition);

    /**
     * 设置第二个录音保存路径
     *
     * @param path
     */
    void setSecondaryPath(String path);

    /**
     * 设置是否去噪,必须在prepare之前调用
     *
     * @param denoiseEnabled
     */
    void setDenoiseEnabled(boolean denoiseEnabled);

    /**
     * 是否正在录音
     * @return
     */
    boolean isRecording();

    /**
     * 开始录音
     */
    void startRecording();

    /**
     * 设置结束位置
     * @param endPositionMillisInSong
     */
    void setRecordEndPosition(int endPositionMillisInSong);

    /**
     * 停止录音
     */
    void stopRecording();

    /**
     * 中断/暂停录音
     */
    void pauseRecording();

    /**
     * 恢复录音
     */
    void resumeRecording();

    /**
     * 获取第二个录音文件路径
     *
     * @return
     */
    String getSecondaryPath();


    /**
     * 获取录音路径
     *
     * @return
     */
    String getPath();

    /**
     * 准备录音,录音参数话设置完毕后再调用此函数
     */
    void prepareRecording();

    /**
     * 获取LoopBuffer引用
     *
     * @return
     */
    long getBufferHandle();

    /**
     * Frees the native loop buffers; after this the handles are no longer valid.
     */
    void releaseBuffer();
}
