/*
 * Holds a gift count and a float value, and carries them through a Parcel after the BaseModel
 * part.
 */
package com.brabevel.net.business.user.impls.contribution;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class ContributionNumModel extends BaseModel {



    private int gift_num;
    private float value;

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

    public ContributionNumModel() {

    }

    /**
     * Reads gift_num and then value after the superclass data; writeToParcel writes in the same
     * order, and swapping either side would misread the int and the float.
     */
    protected ContributionNumModel(Parcel in) {
        super(in);
        this.gift_num = in.readInt();
        this.value = in.readFloat();
    }




    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.gift_num);
        dest.writeFloat(this.value);
    }

    /**
     * Lets the Parcel framework rebuild instances through the protected parcel constructor.
     */
    public static final Parcelable.Creator<ContributionNumModel> CREATOR = new Parcelable.Creator<ContributionNumModel>() {
        @Override
        public ContributionNumModel createFromParcel(Parcel in) {
            return new ContributionNumModel(in);
        }

        @Override
        public ContributionNumModel[] newArray(int size) {
            return new ContributionNumModel[size];
        }
    };
}
