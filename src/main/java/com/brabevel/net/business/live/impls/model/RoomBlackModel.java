/*
 * Holds one block record: the uid it applies to, a room id, an int type and a long failure time.
 * After the superclass data, the fields are written to and read from a Parcel in the same order:
 * uid, failureTime, type, roomId.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class RoomBlackModel extends BaseModel {
    private String uid;
    /**
     * Starts at 0 when built by the no-argument constructor and stays 0 until it is set or read
     * from a Parcel.
     */
    private long failureTime = 0;
    private int type;
    private String roomId;

    public RoomBlackModel() {
    }


    /**
     * Must read in the order writeToParcel writes; a swapped long and int would shift every later
     * value.
     */
    protected RoomBlackModel(Parcel in) {
        super(in);
        uid = in.readString();
        failureTime = in.readLong();
        type = in.readInt();
        roomId = in.readString();
    }

    public static final Parcelable.Creator<RoomBlackModel> CREATOR = new Parcelable.Creator<RoomBlackModel>() {
        @Override
        public RoomBlackModel createFromParcel(Parcel in) {
            return new RoomBlackModel(in);
        }

        @Override
        public RoomBlackModel[] newArray(int size) {
            return new RoomBlackModel[size];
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
        dest.writeLong(failureTime);
        dest.writeInt(type);
        dest.writeString(roomId);
    }

    public long getFailureTime() {
        return failureTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }


    public void setFailureTime(long failureTime) {
        this.failureTime = failureTime;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
