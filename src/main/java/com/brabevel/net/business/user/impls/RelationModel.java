/*
 * Carries three counters for a user (fans, follows and friends) and moves them through a parcel as
 * three ints.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * 粉丝数量，关注的数量，朋友的数量
 */
public class RelationModel extends BaseModel {

    public RelationModel() {
    }

    /**
     * Each count defaults to 0 for a model made with the no-arg constructor.
     */
    private int fans_count;
    private int flow_count;
    private int friend_count;

    public int getFans_count() {
        return fans_count;
    }

    public int getFlow_count() {
        return flow_count;
    }

    public int getFriend_count() {
        return friend_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public void setFlow_count(int flow_count) {
        this.flow_count = flow_count;
    }

    public void setFriend_count(int friend_count) {
        this.friend_count = friend_count;
    }

    /**
     * Reads the three counts in the order fans, flow, friend, the same order writeToParcel writes
     * them. Neither method calls the base model, so the parcel layout here is just these three
     * ints.
     */
    protected RelationModel(Parcel in) {
        fans_count = in.readInt();
        flow_count = in.readInt();
        friend_count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fans_count);
        dest.writeInt(flow_count);
        dest.writeInt(friend_count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RelationModel> CREATOR = new Creator<RelationModel>() {
        @Override
        public RelationModel createFromParcel(Parcel in) {
            return new RelationModel(in);
        }

        @Override
        public RelationModel[] newArray(int size) {
            return new RelationModel[size];
        }
    };
}
