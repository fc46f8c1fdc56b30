package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the RongCloud IM SDK (see io.rong.imlib.RongServer): carried by MessageContent, never set here.
 */
public class UserInfo implements Parcelable {

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo();
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
