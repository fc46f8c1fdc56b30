package com.brabevel.im.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMMessage;

import io.rong.imlib.MessageTag;

/**
 * Same payload as RongTextMessage under its own tag, used for room gift system notices. It has its
 * own CREATOR so that unparcelling keeps the subclass.
 */
@MessageTag(flag = 0, value = "TLKG:LiveGiftMsg")
public class RongTextMessage4 extends RongTextMessage {

    public RongTextMessage4(IMMessage msg) {
        super(msg);
    }

    public RongTextMessage4(byte[] data) {
        super(data);
    }

    public RongTextMessage4(Parcel parcel) {
        super(parcel);
    }

    public RongTextMessage4() {
    }

    public static final Creator<RongTextMessage4> CREATOR = new Parcelable.Creator<RongTextMessage4>() {
        public RongTextMessage4 createFromParcel(Parcel source) {
            return new RongTextMessage4(source);
        }

        public RongTextMessage4[] newArray(int size) {
            return new RongTextMessage4[size];
        }
    };
}
