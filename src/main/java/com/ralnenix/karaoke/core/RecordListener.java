/*
 * Callbacks for camera open success and failure, the camera view to add, the start and completion
 * of a merge (with a bitmap), and a prepared pause cover.
 */
package com.ralnenix.karaoke.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 录制监听
 */

public interface RecordListener {

    void openForeCameraFail();

    void onStartMergeVideo();

    void onMergeVideoCompleted(Bitmap bitmap);

    void onPreparedPauseCover(Bitmap bitmap);

    void openCameraSuccess();

    void addCameraView(View cameraView);

    void openBackCameraFailed();
}
