/*
 * Mutable holder describing one share request: the platform code, the content type, text fields,
 * an optional bitmap and optional listeners. BaseShare.checkInstall reads the platform code and
 * the comment and Facebook listeners from it. The title and content getters never return null,
 * while url, topic and bitmap may.
 */
package com.brabevel.sharepay.business.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.api.services.youtube.model.Video;

public class ShareModel {
    /**
     * Holds one of the BaseShare.PLATFORM_TYPE_* codes; it defaults to 0, which checkInstall
     * treats as Twitter.
     */
    private int shareType;
    private int contentType;

    private String title;
    private String content;
    private String url;
    private String topic;
    private Bitmap bitmap;

    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    BaseShare.ShareFBCallBackListener fBCallBackListener;
    private OnYoutubeShareListener youtubeShareListener;

    private CommentListener commentListener;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTitle() {
        // Both null and empty titles come back as "".
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        // Returns null when unset, unlike getTitle and getContent.
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public CommentListener getCommentListener() {
        return commentListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * The setter name differs from getShareType, but both use the same field.
     */
    public void setPlatformType(int shareType) {
        this.shareType = shareType;
    }

    public String getContent() {
        return TextUtils.isEmpty(content) ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * BaseShare.checkInstall calls unInstall with the platform code when the LINE, Google or
     * YouTube app is missing.
     */
    public interface CommentListener {
        void unInstall(int type);
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public BaseShare.ShareFBCallBackListener getFBCallBackListener() {
        return fBCallBackListener;
    }

    public void setFBCallBackListener(BaseShare.ShareFBCallBackListener fBCallBackListener) {
        this.fBCallBackListener = fBCallBackListener;
    }

    public OnYoutubeShareListener getYoutubeShareListener() {
        return youtubeShareListener;
    }

    public void setYoutubeShareListener(OnYoutubeShareListener youtubeShareListener) {
        this.youtubeShareListener = youtubeShareListener;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap mBitMap) {
        this.bitmap = mBitMap;
    }

    public interface OnYoutubeShareListener {
        void success(Video video);

        void failed(String msg);

        void unInstallGooglePlayService();
    }
}
