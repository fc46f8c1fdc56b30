/*
 * Carries a permission result (an int right plus tips and tips_key strings) and lets it travel
 * through an Android Parcel. writeToParcel writes right, tips and tips_key in that order, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.brabevel.net.business.ugc.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class AccompanyPermissionModel extends BaseModel {
    private int right;
    private String tips;
    private String tips_key;

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTips_key() {
        return tips_key;
    }

    public void setTips_key(String tips_key) {
        this.tips_key = tips_key;
    }

    /**
     * Required by the Parcelable contract to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<AccompanyPermissionModel> CREATOR =new Parcelable.Creator<AccompanyPermissionModel>(){
        @Override
        public AccompanyPermissionModel createFromParcel(Parcel parcel){
            return new AccompanyPermissionModel(parcel);
        }
        @Override
        public AccompanyPermissionModel[] newArray(int size){
            return new AccompanyPermissionModel[size];
        }
    };

    public AccompanyPermissionModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, then two strings), so reordering one
     * side without the other misaligns every value.
     */
    protected AccompanyPermissionModel(Parcel parcel) {
        right = parcel.readInt();
        tips = parcel.readString();
        tips_key = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(right);
        parcel.writeString(tips);
        parcel.writeString(tips_key);
    }
}
