/*
 * Gift-notice variant of RongTextMessage under its own SDK tag; encoding, decoding and parceling
 * are all inherited, and only the tag and creator differ.
 */
package com.brabevel.im.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMMessage;

import io.rong.imlib.MessageTag;

/**
 * Flag 0, as for the plain live message; sendMessage3 chooses this class for SYSTEM_NOTICE
 * messages of type ROOM_GIFTS.
 */
@MessageTag(flag = 0, value = "TLKG:LiveGiftMsg")
public class RongLiveGiftMessage extends RongTextMessage {

    public RongLiveGiftMessage(IMMessage msg) {
        super(msg);
    }

    public RongLiveGiftMessage(byte[] data) {
        super(data);
    }

    public RongLiveGiftMessage(Parcel parcel) {
        super(parcel);
    }

    public RongLiveGiftMessage() {
    }

    /**
     * Returns this subclass so that unparceled content keeps the gift tag.
     */
    public static final Creator<RongLiveGiftMessage> CREATOR = new Parcelable.Creator<RongLiveGiftMessage>() {
        public RongLiveGiftMessage createFromParcel(Parcel source) {
            return new RongLiveGiftMessage(source);
        }

        public RongLiveGiftMessage[] newArray(int size) {
            return new RongLiveGiftMessage[size];
        }
    };
}
