/*
 * Mic and chorus variant of RongTextMessage under its own SDK tag; all encoding, decoding and
 * parceling are inherited.
 */
package com.brabevel.im.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMMessage;

import io.rong.imlib.MessageTag;

/**
 * Flag 1, the SDK's persisted flag, where the other tagged types here use 0; used for ONLINE_ASK,
 * ONLINE_ANSWER and both chorus invitation types.
 */
@MessageTag(flag = 1, value = "TLKG:LiveMaiMsg")
public class RongLiveMaiMessage extends RongTextMessage {

    public RongLiveMaiMessage(IMMessage msg) {
        super(msg);
    }

    public RongLiveMaiMessage(byte[] data) {
        super(data);
    }

    public RongLiveMaiMessage(Parcel parcel) {
        super(parcel);
    }

    public RongLiveMaiMessage() {
    }

    /**
     * Returns this subclass so that unparceled content keeps its tag.
     */
    public static final Parcelable.Creator<RongLiveMaiMessage> CREATOR = new Parcelable.Creator<RongLiveMaiMessage>() {
        public RongLiveMaiMessage createFromParcel(Parcel source) {
            return new RongLiveMaiMessage(source);
        }

        public RongLiveMaiMessage[] newArray(int size) {
            return new RongLiveMaiMessage[size];
        }
    };
}
