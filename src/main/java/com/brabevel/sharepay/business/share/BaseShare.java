/*
 * Abstract base that holds the setup shared by sharing to Twitter, Facebook, LINE, Google and
 * YouTube. init stores the Activity, sets up Twitter only when its app is installed, and creates
 * the Facebook callback manager. checkInstall then gates a share on a ShareModel, reporting
 * missing apps to the model's listener, and for Facebook it also builds the share dialog and wires
 * the model's listener to it. init must run before checkInstall, because both mContext and
 * mFbCallbackManager are read there. The hosting Activity must forward its results to
 * onActivityResult so Facebook and YouTube handlers receive them.
 */
package com.brabevel.sharepay.business.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.brabevel.sharepay.business.YouTubeUploadVideoUtil;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

/**
 * 各社交平台分享的基类
 */

public abstract class BaseShare {

    protected static final String TAG = "shareUtil";

    /**
     * Platform codes are compared with ShareModel.getShareType() in checkInstall; the codes 0 to 4
     * do not overlap the content-type codes 11 to 13.
     */
    public static final int PLATFORM_TYPE_TWITTER = 0;//twitter
    public static final int PLATFORM_TYPE_FACEBOOK = 1;//facebook
    public static final int PLATFORM_TYPE_LINE = 2;//line
    public static final int PLATFORM_TYPE_GOOGLE = 3;//google
    public static final int PLATFORM_TYPE_YOUTUBE = 4;//youtube

    /**
     * Content-type codes are stored through ShareModel.setContentType; nothing in this class
     * branches on them.
     */
    public static final int CONTENT_TYPE_H5 = 11;//只分享H5
    public static final int CONTENT_TYPE_PIC = 12;//分享内容首选图片
    public static final int CONTENT_TYPE_VIDEO = 13;//分享内容首选视频


    /**
     * Becomes true only inside initTwitter once Twitter is installed and initialized; otherwise it
     * keeps its default of false.
     */
    boolean mIsTwitterInit;//是否初始化
    /**
     * Set by init and used for the install checks, the Twitter config and the Facebook dialog.
     */
    protected Activity mContext;
    /**
     * facebook
     */
    protected CallbackManager mFbCallbackManager;//facebook分享结果回调
    /**
     * Replaced on every Facebook checkInstall, so it carries the callback for the most recent
     * model only.
     */
    protected ShareDialog mFbShareDialog;//facebook分享对话框

    /**
     * youtube
     */
    protected YouTubeUploadVideoUtil mVideoUtil;//youtube上传视频工具

    //各个平台需要在Activity中处理的回调code首先抽离出来
    public int[] requestCode = {64207, 1000, 1001, 1002, 1003};

    /**
     * Returns the field's array itself, so a caller that changes an element changes this
     * instance's codes.
     */
    public int[] getRequestCode() {
        return requestCode;
    }

    /**
     * 对活动返回结果进行回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handler is null-checked: mFbCallbackManager stays null until init runs, and no code
        // in this class assigns mVideoUtil.
        if (mFbCallbackManager != null) {
            mFbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (mVideoUtil != null) {
            mVideoUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 默认返回空数组，由具体实现类覆盖
     *
     * @return
     */
    public int[] getShareRequest() {
        // Returns a new empty array on each call.
        return new int[]{};
    }

    /**
     * 初始化各个平台
     *
     * @param context
     */
    public void init(Activity context) {
        // Must be assigned first, because initTwitter reads mContext for its install check.
        this.mContext = context;
        initTwitter();
        initFaceBook();
        initLine();
        initGoogle();
    }

    /**
     * 检测特定类型是否安装 true 表示已安装或不需要安装 false 表示未安装
     *
     * @param shareModel
     * @return
     */
    protected boolean checkInstall(ShareModel shareModel) {
        // A model whose type was never set has shareType 0, so it is treated as Twitter and
        // passes; any code outside 0 to 4 falls to default and returns false.
        switch (shareModel.getShareType()) {
            case PLATFORM_TYPE_TWITTER:
                return true;
            case PLATFORM_TYPE_FACEBOOK:
                /**
                 此步骤还比较特殊 主要是用来在初始化分享的过程中  获得对应的分享model，再在这里的回调结果中进行处理
                 */
                //初始化FaceBookShareDialog
                dealFBShare(shareModel);
                // Facebook gets no install check here; the call above has the side effect of
                // building mFbShareDialog.
                return true;
            case PLATFORM_TYPE_LINE:
                // When the app is missing, the optional listener is told the platform code before
                // false is returned; the Google and YouTube branches follow the same pattern.
                if (!CheckInstalledUtil.isLineInstall(mContext)) {
                    if (null != shareModel.getCommentListener()) {
                        shareModel.getCommentListener().unInstall(PLATFORM_TYPE_LINE);
                    }
                    return false;
                } else {
                    return true;
                }
            case PLATFORM_TYPE_GOOGLE:
                if (!CheckInstalledUtil.isGooglePlusInstall(mContext)) {
                    if (null != shareModel.getCommentListener()) {
                        shareModel.getCommentListener().unInstall(PLATFORM_TYPE_GOOGLE);
                    }
                    return false;
                } else {
                    return true;
                }
            case PLATFORM_TYPE_YOUTUBE:
                if (!CheckInstalledUtil.isYoutubeInstall(mContext)) {
                    if (null != shareModel.getCommentListener()) {
                        shareModel.getCommentListener().unInstall(PLATFORM_TYPE_YOUTUBE);
                    }
                    return false;
                } else {
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Twitter的初始化，仅在已安装Twitter时进行
     */
    protected void initTwitter() {
        //尝试初始化Twitter，
        if (CheckInstalledUtil.isTwitterInstall(mContext)) {
            Twitter.initialize(mContext.getApplication());
            TwitterConfig config = new TwitterConfig.Builder(mContext)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig("CONSUMER_KEY", "CONSUMER_SECRET"))
                    .debug(true)
                    .build();
            Twitter.initialize(config);
            mIsTwitterInit = true;
        }

    }

    /**
     * Facebook的初始化
     */
    private void initFaceBook() {
        // The manager must exist before dealFBShare registers a callback with it and before
        // onActivityResult forwards results to it.
        mFbCallbackManager = CallbackManager.Factory.create();
    }


    private void initLine() {
    }

    private void initGoogle() {

    }

    //初始化FB的回调 由于facebook回调方式是以接口处理，所以采用此种方式进行处理
    private void dealFBShare(final ShareModel model) {
        // A fresh dialog is built for each model, so callbacks from an earlier share are not
        // carried over.
        mFbShareDialog = new ShareDialog(mContext);
        // Without a listener no callback is registered, so Facebook results are not reported to
        // the model.
        if (model.getFBCallBackListener() != null) {
            mFbShareDialog.registerCallback(mFbCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result shareStatusResult) {
                    // Each FacebookCallback method maps one-to-one onto the model's listener;
                    // onError is passed on as onFailed.
                    model.getFBCallBackListener().onSuccess(shareStatusResult);
                }

                @Override
                public void onCancel() {
                    model.getFBCallBackListener().onCancel();
                }

                @Override
                public void onError(FacebookException e) {
                    model.getFBCallBackListener().onFailed(e);
                }
            });
        }
    }

    /**
     * Implemented by callers and attached through ShareModel.setFBCallBackListener.
     */
    public interface ShareFBCallBackListener {
        void onSuccess(Sharer.Result shareStatusResult);

        void onCancel();

        void onFailed(FacebookException e);
    }
}
