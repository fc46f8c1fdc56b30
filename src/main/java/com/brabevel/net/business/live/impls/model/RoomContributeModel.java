/*
 * Builds an ordered list of rooms from three parts of a response: ordered entries holding a room
 * id, an author id and a contribution, rooms keyed by id, and users keyed by id. Each resulting
 * room carries its contribution value and its author's user. assignment walks ordered, looks up
 * each room and user, appends to rooms, and then drops the three sources. The nested
 * ContributeBean is the ordered entry and parcels its own three fields.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomContributeModel extends BaseModel {

    /**
     * Starts empty so assignment can append to it even when the model was not unparceled.
     */
    ArrayList<LiveRoomModel> rooms = new ArrayList<>();
    ArrayList<ContributeBean> ordered;
    String type;
    HashMap<String, LiveRoomModel> roomInfo;
    HashMap<String, UserModel> userInfo;


    public RoomContributeModel() {
    }

    protected RoomContributeModel(Parcel in) {
        super(in);
        type = in.readString();
        rooms = in.createTypedArrayList(LiveRoomModel.CREATOR);
        // ordered is created before readList fills it, so after unparceling it is never null,
        // unlike roomInfo and userInfo.
        ordered = new ArrayList<>();
        in.readList(ordered, ContributeBean.class.getClassLoader());
        roomInfo = (HashMap<String, LiveRoomModel>) in.readSerializable();
        userInfo = (HashMap<String, UserModel>) in.readSerializable();
    }

    public static final Parcelable.Creator<RoomContributeModel> CREATOR = new Parcelable.Creator<RoomContributeModel>() {
        @Override
        public RoomContributeModel createFromParcel(Parcel in) {
            return new RoomContributeModel(in);
        }

        @Override
        public RoomContributeModel[] newArray(int size) {
            return new RoomContributeModel[size];
        }
    };

    @Override
    public void assignment() {
        super.assignment();
        if (ordered != null && roomInfo != null && userInfo != null) {
            LiveRoomModel roomModel;
            // Walks ordered so rooms keeps the order of ordered. For an entry with room r1, author
            // u1 and contribution 3.5, room r1 gets 3.5 and user u1, or a null user when userInfo
            // lacks u1.
            for (ContributeBean bean : ordered) {
                roomModel = roomInfo.get(bean.roomId);
                // Entries whose room id is missing from roomInfo are skipped.
                if (roomModel != null) {
                    roomModel.setContribute(bean.contribute);
                    roomModel.setUser(userInfo.get(bean.authorId));
                    rooms.add(roomModel);
                }
            }
            // Dropping the sources makes later calls skip the join, so rooms is never appended to
            // twice.
            ordered = null;
            roomInfo = null;
            userInfo = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // type goes first and ordered after rooms, matching the Parcel constructor.
        dest.writeString(type);
        dest.writeTypedList(rooms);
        dest.writeList(ordered);
        dest.writeSerializable(roomInfo);
        dest.writeSerializable(userInfo);
    }

    public ArrayList<LiveRoomModel> getRooms() {
        return rooms;
    }

    public String getType() {
        return type;
    }


    /**
     * Reads and writes its three fields itself, with no superclass data, in the order roomId,
     * authorId, contribute.
     */
    public static class ContributeBean implements Parcelable {
        private String roomId;
        private String authorId;
        private float contribute;

        public ContributeBean() {
        }


        protected ContributeBean(Parcel in) {
            roomId = in.readString();
            authorId = in.readString();
            contribute = in.readFloat();
        }

        public static final Parcelable.Creator<ContributeBean> CREATOR = new Parcelable.Creator<ContributeBean>() {
            @Override
            public ContributeBean createFromParcel(Parcel in) {
                return new ContributeBean(in);
            }

            @Override
            public ContributeBean[] newArray(int size) {
                return new ContributeBean[size];
            }
        };

        public String getAuthorId() {
            return authorId;
        }

        public float getContribute() {
            return contribute;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public void setContribute(float contribute) {
            this.contribute = contribute;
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
            dest.writeFloat(contribute);
        }
    }
}
