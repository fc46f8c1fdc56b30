/*
 * Parcelable holder of a room's system message title and text. writeToParcel and the Parcel
 * constructor must both keep title before message, or the two values swap.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system message shown in a room on entering; title and message are string resource keys.
 */
public class SystemMsgModel implements Parcelable {
    private String title;
    private String message;

    /**
     * The only constructor is protected, so instances outside the package come from CREATOR when
     * unparcelling.
     */
    protected SystemMsgModel(Parcel in) {
        title = in.readString();
        message = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<SystemMsgModel> CREATOR = new Creator<SystemMsgModel>() {
        @Override
        public SystemMsgModel createFromParcel(Parcel in) {
            return new SystemMsgModel(in);
        }

        @Override
        public SystemMsgModel[] newArray(int size) {
            return new SystemMsgModel[size];
        }
    };
}
