/*
 * Holds one UGC record row of two integer ids and seven string fields, and carries it between
 * Android components as a Parcelable. Values arrive either through the setters after the
 * no-argument constructor or from a Parcel through CREATOR, which calls the Parcel constructor.
 * writeToParcel is the reverse path, so it and the Parcel constructor must keep the same field
 * order.
 */
package com.brabevel.net.business.ugc.impls;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcRecordModel implements Parcelable {

    /**
     * The fields are package-private, so other classes in this package can read and write them
     * directly without going through the setters.
     */
    int listId;
    int ugcRecordListId;
    String areaId;
    String rank;
    String createTime;
    String updateTime;
    String ugcId;
    String userId;
    String timeType;


    /**
     * Reads in exactly the order writeToParcel writes: two ints, then seven strings from areaId to
     * timeType. Adding, removing or reordering a field on one side only would shift every later
     * value into the wrong field.
     */
    public UgcRecordModel(Parcel in) {
        this.listId = in.readInt();
        this.ugcRecordListId = in.readInt();
        this.areaId = in.readString();
        this.rank = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
        this.ugcId = in.readString();
        this.userId = in.readString();
        this.timeType = in.readString();
    }

    /**
     * Leaves both ids at 0 and every string at null until the setters are called.
     */
    public UgcRecordModel() {
    }

    /**
     * Parcel rebuilds instances through this public static field named CREATOR, which hands each
     * Parcel to the Parcel constructor above.
     */
    public static final Creator<UgcRecordModel> CREATOR = new Creator<UgcRecordModel>() {
        @Override
        public UgcRecordModel createFromParcel(Parcel in) {
            return new UgcRecordModel(in);
        }

        @Override
        public UgcRecordModel[] newArray(int size) {
            return new UgcRecordModel[size];
        }
    };

    public String getAreaId() {
        return areaId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getListId() {
        return listId;
    }

    public String getRank() {
        return rank;
    }

    public String getTimeType() {
        return timeType;
    }

    public String getUgcId() {
        return ugcId;
    }

    public int getUgcRecordListId() {
        return ugcRecordListId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    public void setUgcRecordListId(int ugcRecordListId) {
        this.ugcRecordListId = ugcRecordListId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Strings may be null, since Parcel.writeString accepts null
     * and readString gives null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.listId);
        dest.writeInt(this.ugcRecordListId);
        dest.writeString(this.areaId);
        dest.writeString(this.rank);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.ugcId);
        dest.writeString(this.userId);
        dest.writeString(this.timeType);
    }
}
