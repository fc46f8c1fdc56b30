package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the RongCloud IM SDK (see io.rong.imlib.RongServer): carried by MessageContent, never set here.
 */
public class MentionedInfo implements Parcelable {

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        public MentionedInfo createFromParcel(Parcel source) {
            return new MentionedInfo();
        }

        public MentionedInfo[] newArray(int size) {
            return new MentionedInfo[size];
        }
    };
}
