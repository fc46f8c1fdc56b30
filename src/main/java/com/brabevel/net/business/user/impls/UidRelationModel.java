/*
 * Pairs a uid with an int relation code; AddFlowsModel keeps lists of these for batch results. The
 * pair travels by parcel after the base fields.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * 获取用户指定列表中
 */
public class UidRelationModel extends BaseModel {

    public UidRelationModel() {
    }

    String uid;
    int relation;

    public int getRelation() {
        return relation;
    }

    public String getUid() {
        return uid;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Reads the base fields, then uid, then relation, matching writeToParcel. Changing the order
     * on one side only would misread both fields.
     */
    protected UidRelationModel(Parcel in) {
        super(in);
        uid = in.readString();
        relation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeInt(relation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UidRelationModel> CREATOR = new Creator<UidRelationModel>() {
        @Override
        public UidRelationModel createFromParcel(Parcel in) {
            return new UidRelationModel(in);
        }

        @Override
        public UidRelationModel[] newArray(int size) {
            return new UidRelationModel[size];
        }
    };
}
