package com.brabevel.sharepay.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brabevel.sharepay.business.share.ShareModel;

import java.io.File;

/**
 * Hands a local video to the YouTube app for upload and reports the outcome to the model's
 * listener (request code 1000, one of BaseShare.requestCode).
 */
public class YouTubeUploadVideoUtil {
    private static final int REQUEST_UPLOAD = 1000;

    private final Activity mActivity;
    private ShareModel mModel;

    public YouTubeUploadVideoUtil(Activity activity) {
        mActivity = activity;
    }

    public void Share(ShareModel model) {
        mModel = model;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.google.android.youtube");
        intent.putExtra(Intent.EXTRA_TITLE, model.getTitle());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(model.getUrl())));
        mActivity.startActivityForResult(intent, REQUEST_UPLOAD);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_UPLOAD || mModel == null || mModel.getYoutubeShareListener() == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            mModel.getYoutubeShareListener().success(null);
        } else {
            mModel.getYoutubeShareListener().failed("upload not completed: " + resultCode);
        }
    }
}
