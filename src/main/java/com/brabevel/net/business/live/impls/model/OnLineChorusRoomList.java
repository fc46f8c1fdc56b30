/*
 * Turns a response of rooms keyed by id, an ordered id list and users keyed by id into one ordered
 * room list, where each room carries its owner's user. assignment does the joining. The Parcel
 * constructor and writeToParcel move all four fields in the same order, so a model can be parceled
 * before or after joining.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class OnLineChorusRoomList extends BaseModel {

    private HashMap<String, LiveRoomModel> rooms;
    private ArrayList<String> list;
    private HashMap<String, UserModel> users;
    private ArrayList<LiveRoomModel> liveRooms;

    public OnLineChorusRoomList() {
    }


    protected OnLineChorusRoomList(Parcel in) {
        super(in);
        rooms = (HashMap<String, LiveRoomModel>) in.readSerializable();
        list = in.createStringArrayList();
        users = (HashMap<String, UserModel>) in.readSerializable();
        liveRooms = in.createTypedArrayList(LiveRoomModel.CREATOR);
    }

    public static final Parcelable.Creator<OnLineChorusRoomList> CREATOR = new Parcelable.Creator<OnLineChorusRoomList>() {
        @Override
        public OnLineChorusRoomList createFromParcel(Parcel in) {
            return new OnLineChorusRoomList(in);
        }

        @Override
        public OnLineChorusRoomList[] newArray(int size) {
            return new OnLineChorusRoomList[size];
        }
    };

    @Override
    public void assignment() {
        super.assignment();
        // Both sources are kept after joining, so each call rebuilds liveRooms from scratch. For
        // example, list [a, b] with rooms holding only b yields [room b].
        if (list != null && rooms != null) {
            liveRooms = new ArrayList<>(list.size());
            LiveRoomModel room;
            String roomKey;
            for ( int i = 0; i < list.size(); i++) {
                roomKey = list.get(i);
                room = rooms.get(roomKey);
                if (room != null) {
                    // The user is looked up by the room's uid and may be null when users has no
                    // entry for it.
                    room.setUser(users.get(room.getUid()));
                    liveRooms.add(room);
                }
            }
        }
    }

    public ArrayList<LiveRoomModel> getLiveRoomList() {
        // A null list yields a fresh empty list, so callers need no null check, but anything added
        // to that list is not kept.
        return  liveRooms == null ? new ArrayList<LiveRoomModel>(0) : liveRooms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(rooms);
        dest.writeStringList(list);
        dest.writeSerializable(users);
        dest.writeTypedList(liveRooms);
    }
}
