/*
 * Attaches to each user the room found under that user's uid, so callers read rooms through
 * getUsers. Parceling writes users and then rooms, and reads them back in that same order.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OnlineFriendModel extends BaseModel {
    /**
     * Ordered result list; after assignment each element holds its room.
     */
    ArrayList<UserModel> users;
    HashMap<String, LiveRoomModel> rooms;

    public OnlineFriendModel() {
    }

    protected OnlineFriendModel(Parcel in) {
        super(in);
        users = in.createTypedArrayList(UserModel.CREATOR);
        rooms = (HashMap<String, LiveRoomModel>) in.readSerializable();
    }

    public static final Parcelable.Creator<OnlineFriendModel> CREATOR = new Parcelable.Creator<OnlineFriendModel>() {
        @Override
        public OnlineFriendModel createFromParcel(Parcel in) {
            return new OnlineFriendModel(in);
        }

        @Override
        public OnlineFriendModel[] newArray(int size) {
            return new OnlineFriendModel[size];
        }
    };

    @Override
    public void assignment() {
        super.assignment();
        if (users != null && rooms != null) {
            for (UserModel user : users) {
                // A user with no entry in rooms gets a null room.
                user.setRoom(rooms.get(user.getUid()));
            }
            // Dropping the map makes later calls skip the loop, so rooms are attached only once,
            // and writeToParcel then writes a null map.
            rooms = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<UserModel> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserModel> users) {
        this.users = users;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(users);
        dest.writeSerializable(rooms);
    }
}
