/*
 * Carries the result of creating a room, the room model and the isFirst flag, passed through
 * Parcel.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

public class CreateRoomModel extends BaseModel {
    private boolean isFirst;
    private LiveRoomModel room;

    public CreateRoomModel() {
    }

    /**
     * The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads back as
     * true. The read order matches writeToParcel.
     */
    protected CreateRoomModel(Parcel in) {
        super(in);
        isFirst = in.readByte() != 0;
        room = in.readParcelable(LiveRoomModel.class.getClassLoader());
    }

    public static final Creator<CreateRoomModel> CREATOR = new Creator<CreateRoomModel>() {
        @Override
        public CreateRoomModel createFromParcel(Parcel in) {
            return new CreateRoomModel(in);
        }

        @Override
        public CreateRoomModel[] newArray(int size) {
            return new CreateRoomModel[size];
        }
    };

    public boolean isIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public LiveRoomModel getRoom() {
        return room;
    }

    public void setRoom(LiveRoomModel room) {
        this.room = room;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isFirst ? 1 : 0));
        // The room is written with its class name so the constructor can rebuild it with
        // LiveRoomModel's class loader.
        dest.writeParcelable(room, flags);
    }
}
