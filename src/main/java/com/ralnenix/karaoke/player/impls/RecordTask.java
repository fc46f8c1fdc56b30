/*
 * Declares task kinds; RecordManager checks uploadAudio, uploadVideo and uploadCamera to pick each
 * stage.
 */
package com.ralnenix.karaoke.player.impls;

/**
 * 任务管理接口,定义当前架构可以处理的任务类型
 */

public interface RecordTask {

    public enum TaskType{
        previewAudio,
        previewVideo,
        previewCamera,
        uploadAudio,
        uploadVideo,
        uploadCamera,
        uploadChorus,
        all
    }

}
