/*
 * Holds a uid, a title, a message and two key strings, and turns them into text in two ways. The
 * shared Gson parser from ParserFactory builds JSON from the fields, while writeToParcel and the
 * matching protected constructor move them through an Android Parcel. toString and jsonForm give
 * the same JSON, and getPushText exposes msg alone.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.base.parser.ParserFactory;

/**
 * 直播间系统消息
 */

public class LiveNoticeIMContent implements IMContent {

    private String uid;
    private String title;
    private String msg;
    private String titleKey;
    private String msgKey;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    /**
     * Returns msg as it is, so the push text is null when no message was set.
     */
    @Override
    public String getPushText() {
        return msg;
    }

    /**
     * Gives the same output as toString; isAtTA does not change the result.
     */
    @Override
    public String jsonForm(boolean isAtTA) {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five strings in a fixed order, and the Parcel constructor reads them back in exactly
     * this order. Reordering or adding a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.msg);
        dest.writeString(this.titleKey);
        dest.writeString(this.msgKey);
    }

    public LiveNoticeIMContent() {
    }

    protected LiveNoticeIMContent(Parcel in) {
        this.uid = in.readString();
        this.title = in.readString();
        this.msg = in.readString();
        this.titleKey = in.readString();
        this.msgKey = in.readString();
    }

    public static final Creator<LiveNoticeIMContent> CREATOR = new Creator<LiveNoticeIMContent>() {
        @Override
        public LiveNoticeIMContent createFromParcel(Parcel source) {
            return new LiveNoticeIMContent(source);
        }

        @Override
        public LiveNoticeIMContent[] newArray(int size) {
            return new LiveNoticeIMContent[size];
        }
    };
}
