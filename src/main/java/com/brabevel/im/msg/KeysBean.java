/*
 * Holds a single title string and passes it between components as a Parcelable, writing and
 * reading just that one string.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

public class KeysBean implements Parcelable {

    private String ugcTitle;

    public KeysBean() {
    }

    /**
     * Reads the single string writeToParcel writes; any new field must be added to both methods in
     * the same position.
     */
    protected KeysBean(Parcel in) {
        ugcTitle = in.readString();
    }

    public static final Creator<KeysBean> CREATOR = new Creator<KeysBean>() {
        @Override
        public KeysBean createFromParcel(Parcel in) {
            return new KeysBean(in);
        }

        @Override
        public KeysBean[] newArray(int size) {
            return new KeysBean[size];
        }
    };

    public String getUgcTitle() {
        return ugcTitle;
    }

    public void setUgcTitle(String ugcTitle) {
        this.ugcTitle = ugcTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ugcTitle);
    }
}
