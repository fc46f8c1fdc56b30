/*
 * Turns room entries and lookup maps into a ready list of room models. assignment walks list,
 * finds each entry's room in rooms, copies the mai info, mai count and number from mais and nums
 * onto that room, and appends it to roomList. After a non-empty list is processed, the maps and
 * list are set to null and only roomList remains. Before assignment runs, roomList holds only what
 * a parcel supplied.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectListModel extends BaseModel {
    private HashMap<String, LiveRoomModel> rooms;
    private ArrayList<ListBean> list;
    private HashMap<String, ListMaiInfoModel> mais;
    private HashMap<String, UserModel> users;
    private HashMap<String,Integer> nums;
     /**
      * Appended to by assignment. Because assignment then nulls list, a second call adds nothing.
      */
     ArrayList<LiveRoomModel> roomList=new ArrayList<>();

    public CollectListModel() {
    }

    protected CollectListModel(Parcel in) {
        super(in);
        rooms = (HashMap<String, LiveRoomModel>) in.readSerializable();
        list = in.createTypedArrayList(ListBean.CREATOR);
        mais = (HashMap<String, ListMaiInfoModel>) in.readSerializable();
        users = (HashMap<String, UserModel>) in.readSerializable();
        nums = (HashMap<String, Integer>) in.readSerializable();
        roomList = in.createTypedArrayList(LiveRoomModel.CREATOR);
    }

    public static final Creator<CollectListModel> CREATOR = new Creator<CollectListModel>() {
        @Override
        public CollectListModel createFromParcel(Parcel in) {
            return new CollectListModel(in);
        }

        @Override
        public CollectListModel[] newArray(int size) {
            return new CollectListModel[size];
        }
    };

    /**
     * Example: list holds entries for rooms r1 and r2, rooms has only r1, mais maps r1 to a model
     * with len 3, and nums maps r1 to 40. roomList gains r1's room with mai count 3 and num 40,
     * and r2 is dropped. Rooms are added in list order.
     */
    @Override
    public void assignment() {
        super.assignment();
        if (list!=null&&list.size()>0){
            for (int i=0;i<list.size();i++){
                ListBean item = list.get(i);
                LiveRoomModel room = rooms!=null ? rooms.get(item.getRoomId()) : null;
                if (room!=null){
                    // The mai model runs its own assignment before its info is read, and the count
                    // is copied even when there is no info.
                    if (mais!=null&&mais.get(item.getRoomId())!=null){
                        ListMaiInfoModel mai = mais.get(item.getRoomId());
                        if (mai!=null){
                            mai.assignment();
                            if (mai.getMaiInfo()!=null){
                                room.setMaiInfo(mai.getMaiInfo().getMai());
                            }
                        }

                        room.setMaiCount(mais.get(item.getRoomId()).getLen());
                    }
                    if (nums!=null&&nums.get(item.getRoomId())!=null){
                        room.setNum(nums.get(item.getRoomId()));
                    }
                    roomList.add(room);
                }
            }

            // Clears the inputs only when list had entries; with a null or empty list every map is
            // kept as is.
            rooms=null;
            list=null;
            mais=null;
            nums=null;
            users=null;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in the order the Parcel constructor reads them. After assignment, the cleared
     * maps are written as nulls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(rooms);
        dest.writeTypedList(list);
        dest.writeSerializable(mais);
        dest.writeSerializable(users);
        dest.writeSerializable(nums);
        dest.writeTypedList(roomList);
    }

    public ArrayList<LiveRoomModel> getRoomList() {
        return roomList;
    }

    /**
     * One entry of the room list, holding a room id and an author id. Only roomId is used for the
     * lookups in assignment.
     */
    public static class ListBean implements Parcelable {
        String roomId;

        String authorId;

        public ListBean() {
        }

        protected ListBean(Parcel in) {
            roomId = in.readString();
            authorId = in.readString();
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public String getAuthorId() {
            return authorId;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(roomId);
            dest.writeString(authorId);
        }
    }
}
