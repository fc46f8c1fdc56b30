/*
 * Turns the Twitter composer's upload-success, upload-failure and cancel broadcasts into calls on
 * a ShareCallBack. The intent's action string chooses the branch, and actions that match none of
 * the three are ignored. The callback is optional.
 */
package com.brabevel.sharepay.business.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Twitter 的分享目前没有回调，也不用授权，它只抛出当前的事件，所以在这里注册一个广播器进行监听
 * <p>
 * 当发送成功推送的就是 UPLOAD_SUCCESS，只需要为此留出一个口子即可
 */
public class TwitterResultReceiver extends BroadcastReceiver {

    /**
     * May be null; each branch checks it before calling it.
     */
    private ShareCallBack callBack;

    public TwitterResultReceiver(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action does not throw; it simply matches no
        // branch.
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // Success
            Long tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
            // Success is reported without passing on the tweet id read above.
            if (null != callBack) {
                //分享成功后的回调
                callBack.success();
            }
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            // Failure
            Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
            if (null != callBack) {
                // The retry intent read above is not handed to the callback.
                callBack.failed();
            }
        } else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
            // Cancel
            if (null != callBack) {
                callBack.cancel();
            }
        }
    }

    //监听结果的回调函数
    public interface ShareCallBack {
        /**
         * Each method corresponds to one broadcast action handled in onReceive.
         */
        void success();

        void failed();

        void cancel();
    }
}
