/*
 * Extends the user model with the block record that applies to that user, which the block-list
 * join fills in through setBlack.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.user.impls.UserModel;

public class RoomBlackUserModel extends UserModel {

    RoomBlackModel black;

    public RoomBlackUserModel() {
    }

    protected RoomBlackUserModel(Parcel in) {
        super(in);
        // The block record follows the superclass fields in the Parcel, so super(in) must consume
        // exactly what super.writeToParcel wrote.
        black = in.readParcelable(RoomBlackModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoomBlackUserModel> CREATOR = new Parcelable.Creator<RoomBlackUserModel>() {
        @Override
        public RoomBlackUserModel createFromParcel(Parcel in) {
            return new RoomBlackUserModel(in);
        }

        @Override
        public RoomBlackUserModel[] newArray(int size) {
            return new RoomBlackUserModel[size];
        }
    };

    public RoomBlackModel getBlack() {
        return black;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setBlack(RoomBlackModel black) {
        this.black = black;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last to match the read order in the Parcel constructor.
        dest.writeParcelable(black, flags);
    }
}
