/*
 * Describes one gift contribution: the gift id, how many were given, their value, the giver's uid,
 * a creation time and an ispublic int, plus the resolved giver and gift objects.
 * ContributionModel.form() fills in the user and gift fields later, from lookup maps keyed by uid
 * and gift id. Every field travels through a Parcel after the BaseModel part, in one fixed order
 * that the parcel constructor and writeToParcel share.
 */
package com.brabevel.net.business.user.impls.contribution;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

public class ContributionDetailModel extends BaseModel {

    private int giftid; //礼物ID
    private int gift_num; //用户送了多少个礼物
    private float value; //礼物价值
    private String uid; //送礼物的用户id
    private long creationtime;
    private int ispublic; //是否公开贡献榜
    private UserModel user;
    private GiftModel gift;


    public int getGiftid() {
        return giftid;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The getter and setter are named CreateTime but read and write the creationtime field, which
     * is the name the parcel code uses.
     */
    public long getCreateTime() {
        return creationtime;
    }

    public void setCreateTime(long creationtime) {
        this.creationtime = creationtime;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public GiftModel getGift() {
        return gift;
    }

    public void setGift(GiftModel gift) {
        this.gift = gift;
    }

    public ContributionDetailModel() {

    }

    /**
     * Reads uid, giftid, gift_num, value, user, gift, creationtime, ispublic, which is not the
     * field declaration order; it must match writeToParcel exactly, or every later field is read
     * from the wrong bytes.
     */
    protected ContributionDetailModel(Parcel in) {
        super(in);
        this.uid = in.readString();
        this.giftid = in.readInt();
        this.gift_num = in.readInt();
        this.value = in.readFloat();
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.gift = in.readParcelable(GiftModel.class.getClassLoader());
        this.creationtime = in.readLong();
        this.ispublic = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.uid);
        dest.writeInt(this.giftid);
        dest.writeInt(this.gift_num);
        dest.writeFloat(this.value);
        // Nested models are written with their class name so readParcelable can rebuild them; a
        // null user or gift comes back as null.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.gift, flags);
        dest.writeLong(this.creationtime);
        dest.writeInt(this.ispublic);
    }

    public static final Parcelable.Creator<ContributionDetailModel> CREATOR = new Parcelable.Creator<ContributionDetailModel>() {
        @Override
        public ContributionDetailModel createFromParcel(Parcel in) {
            return new ContributionDetailModel(in);
        }

        @Override
        public ContributionDetailModel[] newArray(int size) {
            return new ContributionDetailModel[size];
        }
    };
}
