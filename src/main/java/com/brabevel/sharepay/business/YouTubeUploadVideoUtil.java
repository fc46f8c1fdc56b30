/*
 * Share opens the YouTube app's send screen for the model's video and remembers the model. The
 * host activity must pass its onActivityResult here, which turns the result into success or failed
 * on the model's YouTube listener.
 */
package com.brabevel.sharepay.business;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.brabevel.sharepay.business.share.ShareModel;
import com.ralnenix.moka.R;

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
        // The local file path is wrapped as a content URI through the app's FileProvider
        // authority, and the read grant below lets the YouTube app open it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mActivity, mActivity.getString(R.string.provider_autorities), new File(model.getUrl())));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_UPLOAD);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results for other request codes, and results that arrive before Share has stored
        // a model.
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
