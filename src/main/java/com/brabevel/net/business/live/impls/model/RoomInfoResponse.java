/*
 * Pairs one user with one room in a single response object, with a getter and setter for each.
 * Both are written to a Parcel as nested parcelables, user first and then room, and read back in
 * that order with each class's own loader.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

public class RoomInfoResponse extends BaseModel {

    private UserModel user;
    private LiveRoomModel room;

    public RoomInfoResponse() {
    }

    protected RoomInfoResponse(Parcel in) {
        super(in);
        // Must read user before room to match writeToParcel.
        user = in.readParcelable(UserModel.class.getClassLoader());
        room = in.readParcelable(LiveRoomModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomInfoResponse> CREATOR = new Parcelable.Creator<RoomInfoResponse>() {
        @Override
        public RoomInfoResponse createFromParcel(Parcel in) {
            return new RoomInfoResponse(in);
        }

        @Override
        public RoomInfoResponse[] newArray(int size) {
            return new RoomInfoResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public LiveRoomModel getRoom() {
        return room;
    }

    public UserModel getUser() {
        return user;
    }

    public void setRoom(LiveRoomModel room) {
        this.room = room;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null user or room written through writeParcelable is read back as null by
        // readParcelable.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(room, flags);
    }
}
