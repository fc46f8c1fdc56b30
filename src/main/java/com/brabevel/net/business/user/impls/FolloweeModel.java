/*
 * Pairs a user with the relation and vip values that came with them in a follow list, plus a
 * target id, and makes the whole entry parcelable. UserFollowResponse reads user, relation and vip
 * from each entry and copies the two ints onto the user.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户关注你用户的数据列表
 */
public class FolloweeModel implements Parcelable {
    public FolloweeModel() {
    }

    /**
     * The nested user is written with writeParcelable, which records its class name and accepts
     * null.
     */
    private UserModel user;
    private int relation;
    private int vip;

    public int getRelation() {
        return relation;
    }

    public String getTargetid() {
        return targetid;
    }

    public UserModel getUser() {
        return user;
    }

    public int getVip() {
        return vip;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    private String targetid;

    /**
     * Reads user, relation, vip and targetid in the order writeToParcel writes them. UserModel's
     * class loader is passed so the nested parcelable can be resolved.
     */
    protected FolloweeModel(Parcel in) {
        user = in.readParcelable(UserModel.class.getClassLoader());
        relation = in.readInt();
        vip = in.readInt();
        targetid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeInt(relation);
        dest.writeInt(vip);
        dest.writeString(targetid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolloweeModel> CREATOR = new Creator<FolloweeModel>() {
        @Override
        public FolloweeModel createFromParcel(Parcel in) {
            return new FolloweeModel(in);
        }

        @Override
        public FolloweeModel[] newArray(int size) {
            return new FolloweeModel[size];
        }
    };
}
