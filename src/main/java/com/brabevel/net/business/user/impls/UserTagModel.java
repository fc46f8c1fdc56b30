/*
 * Holds a list of AgeTagModel entries and can be written to and rebuilt from an Android Parcel.
 * The BaseModel part goes first and the list after it, and the parcel constructor and
 * writeToParcel must keep that same order.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;

public class UserTagModel extends BaseModel {

    ArrayList<AgeTagModel> age;

    public UserTagModel() {

    }

    public ArrayList<AgeTagModel> getAge() {
        return age;
    }

    public void setAge(ArrayList<AgeTagModel> age) {
        this.age = age;
    }

    /**
     * Reads the BaseModel fields first and then the list, in the order writeToParcel uses; a null
     * list that was written comes back as null.
     */
    protected UserTagModel(Parcel in) {
        super(in);
        this.age = in.createTypedArrayList(AgeTagModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.age);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserTagModel> CREATOR = new Parcelable.Creator<UserTagModel>() {
        @Override
        public UserTagModel createFromParcel(Parcel in) {
            return new UserTagModel(in);
        }

        @Override
        public UserTagModel[] newArray(int size) {
            return new UserTagModel[size];
        }
    };
}
