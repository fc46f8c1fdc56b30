/*
 * Carries the outcome of a batch follow request as two lists of uid and relation entries, one for
 * entries that succeeded and one for those that failed. Both lists move through an Android Parcel
 * after the base model's own fields.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;

/**
 * 批量增加粉丝列表
 */
public class AddFlowsModel extends BaseModel {

    public AddFlowsModel() {
    }

    public ArrayList<UidRelationModel> getFailList() {
        return failList;
    }

    public ArrayList<UidRelationModel> getSuccessList() {
        return successList;
    }

    public void setFailList(ArrayList<UidRelationModel> failList) {
        this.failList = failList;
    }

    public void setSuccessList(ArrayList<UidRelationModel> successList) {
        this.successList = successList;
    }

    /**
     * Either list may be null; writeTypedList writes a null list as a marker that
     * createTypedArrayList turns back into null.
     */
    ArrayList<UidRelationModel> successList;
    ArrayList<UidRelationModel> failList;

    /**
     * Reads the super fields first, then successList, then failList, which is the exact order
     * writeToParcel writes them. Swapping any step on one side only would shift every later read.
     */
    protected AddFlowsModel(Parcel in) {
        super(in);
        successList = in.createTypedArrayList(UidRelationModel.CREATOR);
        failList = in.createTypedArrayList(UidRelationModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(successList);
        dest.writeTypedList(failList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddFlowsModel> CREATOR = new Creator<AddFlowsModel>() {
        @Override
        public AddFlowsModel createFromParcel(Parcel in) {
            return new AddFlowsModel(in);
        }

        @Override
        public AddFlowsModel[] newArray(int size) {
            return new AddFlowsModel[size];
        }
    };
}
