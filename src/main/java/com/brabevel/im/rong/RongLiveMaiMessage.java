package com.brabevel.im.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMMessage;

import io.rong.imlib.MessageTag;

/**
 * Same payload as RongTextMessage under its own tag, used for the live mic and chorus invite
 * types. It has its own CREATOR so that unparcelling keeps the subclass.
 */
@MessageTag(flag = 1, value = "TLKG:LiveMaiMsg")
public class RongTextMessage3 extends RongTextMessage {

    public RongTextMessage3(IMMessage msg) {
        super(msg);
    }

    public RongTextMessage3(byte[] data) {
        super(data);
    }

    public RongTextMessage3(Parcel parcel) {
        super(parcel);
    }

    public RongTextMessage3() {
    }

    public static final Parcelable.Creator<RongTextMessage3> CREATOR = new Parcelable.Creator<RongTextMessage3>() {
        public RongTextMessage3 createFromParcel(Parcel source) {
            return new RongTextMessage3(source);
        }

        public RongTextMessage3[] newArray(int size) {
            return new RongTextMessage3[size];
        }
    };
}
