/*
 * Holds a uid with two int values, right and online, for one user, read and set through plain
 * accessors. After the superclass data, the fields are parceled in the order uid, right, online,
 * and read back in that order.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class UserLiveStatueModel extends BaseModel {
    private String uid;
    /**
     * Both ints start at 0 after the no-argument constructor and keep whatever the setters or
     * Parcel give them; no range is checked.
     */
    private int right;
    private int online;

    public UserLiveStatueModel() {
    }

    protected UserLiveStatueModel(Parcel in) {
        super(in);
        // Read order mirrors writeToParcel; swapping right and online would silently swap their
        // values.
        uid = in.readString();
        right = in.readInt();
        online = in.readInt();
    }

    public static final Parcelable.Creator<UserLiveStatueModel> CREATOR = new Parcelable.Creator<UserLiveStatueModel>() {
        @Override
        public UserLiveStatueModel createFromParcel(Parcel in) {
            return new UserLiveStatueModel(in);
        }

        @Override
        public UserLiveStatueModel[] newArray(int size) {
            return new UserLiveStatueModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeInt(right);
        dest.writeInt(online);
    }

    public int getOnline() {
        return online;
    }

    public int getRight() {
        return right;
    }

    public String getUid() {
        return uid;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
