/*
 * Uploads the local file of an image or audio message through UpLoadManager. Progress, failure and
 * the resulting resource id go to a single callback, each time with the same message, so the
 * caller can match each result to its message.
 */
package com.brabevel.im;

import android.content.Context;

import com.brabevel.im.msg.AudioIMContent;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.ImageIMContent;
import com.brabevel.net.business.upload.UpLoadManager;
import com.brabevel.net.business.upload.UploadResultModel;
import com.brabevel.net.business.upload.impls.UploadParams;

/**
 * Uploads the local file of an image or audio message and reports the resource id it got.
 */
public class MessageUploader {

    public enum UploadError {
        UPLOAD_FAILED
    }

    public interface UploadCallback {
        void onProgress(IMMessage msg, int current, int total);

        void onFailed(IMMessage msg, UploadError error);

        void onSuccess(IMMessage msg, String resId);
    }

    /**
     * Read when each upload event fires, not when upload starts; while it is null, events are
     * dropped.
     */
    private UploadCallback callback;

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void upload(Context context, final IMMessage msg) {
        // Any content that is not ImageIMContent is cast to AudioIMContent, so only image or audio
        // messages may be passed; any other content throws ClassCastException here.
        String file = msg.getContent() instanceof ImageIMContent ? ((ImageIMContent) msg.getContent()).getLocalFile()
                : ((AudioIMContent) msg.getContent()).getLocalFile();
        // Creates a new UpLoadManager per call and uses the System upload params for both images
        // and audio.
        new UpLoadManager(context).startUpload(new UploadParams(UploadParams.System), file, new UpLoadManager.OnUploadListener() {
            @Override
            public void success(UploadResultModel result) {
                if (callback != null) {
                    callback.onSuccess(msg, result.getResourceId());
                }
            }

            @Override
            public void failed(String message, int error) {
                if (callback != null) {
                    // The failure message and code are dropped; the callback only ever sees
                    // UPLOAD_FAILED.
                    callback.onFailed(msg, UploadError.UPLOAD_FAILED);
                }
            }

            @Override
            public void progress(int progress) {
                if (callback != null) {
                    // Progress is passed as current out of a fixed total of 100, e.g. 40 becomes
                    // (40, 100).
                    callback.onProgress(msg, progress, 100);
                }
            }
        });
    }
}
