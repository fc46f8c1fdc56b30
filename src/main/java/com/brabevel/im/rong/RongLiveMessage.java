package com.brabevel.im.rong;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMMessage;

import io.rong.imlib.MessageTag;

/**
 * Same payload as RongTextMessage under its own tag. It needs its own CREATOR so that unparcelling
 * rebuilds this subclass and not the base class.
 */
@MessageTag(flag = 0, value = "TLKG:LiveMsg")
public class RongTextMessage2 extends RongTextMessage {

    public RongTextMessage2(IMMessage msg) {
        super(msg);
    }

    public RongTextMessage2(byte[] data) {
        super(data);
    }

    public RongTextMessage2(Parcel parcel) {
        super(parcel);
    }

    public RongTextMessage2() {
    }

    public static final Parcelable.Creator<RongTextMessage2> CREATOR = new Parcelable.Creator<RongTextMessage2>() {
        public RongTextMessage2 createFromParcel(Parcel source) {
            return new RongTextMessage2(source);
        }

        public RongTextMessage2[] newArray(int size) {
            return new RongTextMessage2[size];
        }
    };
}
