/*
 * Parcelable model that extends BaseModel and adds two int codes, childType and childImageType,
 * plus a public KSongModel list. writeToParcel writes the two ints and then the list, and the
 * Parcel constructor reads them back in that order. CREATOR is what Android calls to rebuild
 * single instances and arrays. writeToParcel writes only these three values.
 */
package com.brabevel.net.business.karaoke.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.List;

public class AppendModel extends BaseModel implements Parcelable {

    private int childType;
    private int childImageType;
    public List<KSongModel> list;


    public int getChildImageType() {
        return childImageType;
    }

    public void setChildImageType(int childImageType) {
        this.childImageType = childImageType;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.childType);
        dest.writeInt(this.childImageType);
        // writeTypedList needs each element to be a Parcelable KSongModel. A null list is written
        // as length -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.list);
    }

    public AppendModel() {
    }

    /**
     * Reads must follow writeToParcel exactly, so a new field has to be written and read at the
     * same position in both.
     */
    protected AppendModel(Parcel in) {
        this.childType = in.readInt();
        this.childImageType = in.readInt();
        this.list = in.createTypedArrayList(KSongModel.CREATOR);
    }

    public static final Parcelable.Creator<AppendModel> CREATOR = new Parcelable.Creator<AppendModel>() {
        @Override
        public AppendModel createFromParcel(Parcel source) {
            return new AppendModel(source);
        }

        @Override
        public AppendModel[] newArray(int size) {
            return new AppendModel[size];
        }
    };
}
