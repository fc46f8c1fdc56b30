/*
 * Carries a single room id with a getter and setter; it is parceled after the superclass data and
 * read back from the same place.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class StartOnlineChorus extends BaseModel {

    /**
     * Null after the no-argument constructor until setRoomId is called.
     */
    String roomId;

    public StartOnlineChorus() {
    }

    protected StartOnlineChorus(Parcel in) {
        super(in);
        // The only field, read right after the superclass data, so super(in) must consume exactly
        // what super.writeToParcel wrote.
        roomId = in.readString();
    }

    public static final Parcelable.Creator<StartOnlineChorus> CREATOR = new Parcelable.Creator<StartOnlineChorus>() {
        @Override
        public StartOnlineChorus createFromParcel(Parcel in) {
            return new StartOnlineChorus(in);
        }

        @Override
        public StartOnlineChorus[] newArray(int size) {
            return new StartOnlineChorus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(roomId);
    }
}
