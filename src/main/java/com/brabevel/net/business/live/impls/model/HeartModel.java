/*
 * Pairs a song with a user in one Parcelable model. Each is nested as a Parcelable and rebuilt
 * with its own class loader.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

public class HeartModel extends BaseModel {
    ChorusOnlineSong song;
    UserModel user;

    public HeartModel() {
    }

    /**
     * Reads base fields first, then song, then user, mirroring writeToParcel. Changing the order
     * on only one side breaks reading.
     */
    protected HeartModel(Parcel in) {
        super(in);
        song = in.readParcelable(ChorusOnlineSong.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<HeartModel> CREATOR = new Creator<HeartModel>() {
        @Override
        public HeartModel createFromParcel(Parcel in) {
            return new HeartModel(in);
        }

        @Override
        public HeartModel[] newArray(int size) {
            return new HeartModel[size];
        }
    };

    public ChorusOnlineSong getSong() {
        return song;
    }

    public UserModel getUser() {
        return user;
    }

    public void setSong(ChorusOnlineSong song) {
        this.song = song;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable records each object's class, and a null song or user reads back as null.
        dest.writeParcelable(song, flags);
        dest.writeParcelable(user, flags);
    }
}
