/*
 * Holds one user's data for a room: a map of block records by key, the user's attributes, an int
 * right, a float contribution value and an int relation. It has no assignment step; values arrive
 * as set or unparceled and are read through getters. After the superclass data, the Parcel
 * constructor and writeToParcel handle the five fields in the same order.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashMap;

public class RoomUserInfoModel extends BaseModel {

    /**
     * Keys are used as given; the getter returns this same map, so changes made through it change
     * the model.
     */
    HashMap<String, RoomBlackModel> roomBlack;
    UserModel userAttributes;
    int right;
    float contributionValue;
    int relation;


    public RoomUserInfoModel() {
    }

    protected RoomUserInfoModel(Parcel in) {
        super(in);
        // Order must match writeToParcel: map, user, right, contribution value, relation; any
        // mismatch misreads every later value.
        roomBlack = (HashMap<String, RoomBlackModel>) in.readSerializable();
        userAttributes = in.readParcelable(UserModel.class.getClassLoader());
        right = in.readInt();
        contributionValue = in.readFloat();
        relation = in.readInt();
    }

    public static final Parcelable.Creator<RoomUserInfoModel> CREATOR = new Parcelable.Creator<RoomUserInfoModel>() {
        @Override
        public RoomUserInfoModel createFromParcel(Parcel in) {
            return new RoomUserInfoModel(in);
        }

        @Override
        public RoomUserInfoModel[] newArray(int size) {
            return new RoomUserInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(roomBlack);
        // userAttributes is nested with the same flags, and a null user reads back as null.
        dest.writeParcelable(userAttributes, flags);
        dest.writeInt(right);
        dest.writeFloat(contributionValue);
        dest.writeInt(relation);
    }

    public float getContributionValue() {
        return contributionValue;
    }

    public int getRelation() {
        return relation;
    }

    public int getRight() {
        return right;
    }

    public HashMap<String, RoomBlackModel> getRoomBlack() {
        return roomBlack;
    }

    public UserModel getUserAttributes() {
        return userAttributes;
    }

    public void setContributionValue(float contributionValue) {
        this.contributionValue = contributionValue;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setRoomBlack(HashMap<String, RoomBlackModel> roomBlack) {
        this.roomBlack = roomBlack;
    }

    public void setUserAttributes(UserModel userAttributes) {
        this.userAttributes = userAttributes;
    }
}
