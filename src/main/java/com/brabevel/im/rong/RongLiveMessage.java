/*
 * Default live-room variant of RongTextMessage under its own SDK tag; all behaviour is inherited.
 */
package com.brabevel.im.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMMessage;

import io.rong.imlib.MessageTag;

/**
 * Used for every LIVE message that is neither a mic or chorus message nor a gift notice.
 */
@MessageTag(flag = 0, value = "TLKG:LiveMsg")
public class RongLiveMessage extends RongTextMessage {

    public RongLiveMessage(IMMessage msg) {
        super(msg);
    }

    public RongLiveMessage(byte[] data) {
        super(data);
    }

    public RongLiveMessage(Parcel parcel) {
        super(parcel);
    }

    public RongLiveMessage() {
    }

    /**
     * Returns this subclass so that unparceled content keeps its tag.
     */
    public static final Parcelable.Creator<RongLiveMessage> CREATOR = new Parcelable.Creator<RongLiveMessage>() {
        public RongLiveMessage createFromParcel(Parcel source) {
            return new RongLiveMessage(source);
        }

        public RongLiveMessage[] newArray(int size) {
            return new RongLiveMessage[size];
        }
    };
}
