/*
 * Builds an ordered room list from a response holding rooms keyed by id, an ordered id list,
 * per-room mai info and per-room nums. assignment walks the id list and takes each room it finds.
 * It copies that room's mai info, mai count and num onto it and appends it to roomList, and then
 * drops the four sources.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomListModel extends BaseModel {
    private HashMap<String, LiveRoomModel> rooms;
    private ArrayList<String> list;
    private HashMap<String, ListMaiInfoModel> mais;
    private HashMap<String, Integer> nums;



    /**
     * Starts empty; assignment appends to it rather than replacing it.
     */
    ArrayList<LiveRoomModel> roomList = new ArrayList<>();

    public static final Parcelable.Creator<RoomListModel> CREATOR = new Parcelable.Creator<RoomListModel>() {
        @Override
        public RoomListModel createFromParcel(Parcel in) {
            return new RoomListModel(in);
        }

        @Override
        public RoomListModel[] newArray(int size) {
            return new RoomListModel[size];
        }
    };

    @Override
    public void assignment() {
        super.assignment();
        // An empty or null list skips the join and leaves the sources in place. With list [a, b]
        // and rooms holding only a, roomList gains just room a.
        if (list != null && list.size() > 0) {
            LiveRoomModel room;
            for (int i = 0; i < list.size(); i++) {
                String roomKey = list.get(i);
                if (rooms != null) {
                    room = rooms.get(roomKey);
                    if (room != null) {

                        // mais and nums may be absent from the response; each is used only
                        // when present.
                        if (mais != null && mais.get(roomKey) != null) {
                            ListMaiInfoModel mai = mais.get(roomKey);
                            if (mai != null) {
                                // Runs the nested model's assignment before getMaiInfo and getLen
                                // are read from it.
                                mai.assignment();
                                if (mai.getMaiInfo() != null) {
                                    room.setMaiInfo(mai.getMaiInfo().getMai());
                                }
                                // The mai count is set even when the mai info itself is null.
                                room.setMaiCount(mai.getLen());
                            }
                        }

                        if (nums != null) {
                            room.setNum(nums.get(roomKey));
                        }

                        roomList.add(room);
                    }
                }
            }
            // The sources are cleared only when the list was non-empty, so writeToParcel then
            // writes null sources followed by the built roomList.
            rooms = null;
            list = null;
            mais = null;
            nums = null;
        }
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
        dest.writeSerializable(mais);
        dest.writeSerializable(nums);
        dest.writeTypedList(roomList);
    }

    public RoomListModel() {
    }

    /**
     * Reads in the order writeToParcel writes; roomList replaces the empty default.
     */
    protected RoomListModel(Parcel in) {
        super(in);
        rooms = (HashMap<String, LiveRoomModel>) in.readSerializable();
        list = in.createStringArrayList();
        mais = (HashMap<String, ListMaiInfoModel>) in.readSerializable();
        nums = (HashMap<String, Integer>) in.readSerializable();
        roomList = in.createTypedArrayList(LiveRoomModel.CREATOR);
    }

    public ArrayList<LiveRoomModel> getRoomList() {
        return roomList;
    }
}
