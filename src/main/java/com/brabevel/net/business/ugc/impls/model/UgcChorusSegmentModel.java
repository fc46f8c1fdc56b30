/*
 * Records which segment a user selected for a chorus on a UGC, holding the UGC id, the user id and
 * the segment number. These values pass through a Parcel after BaseModel's fields.
 */
package com.brabevel.net.business.ugc.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class UgcChorusSegmentModel extends BaseModel {

    private String ugcId;
    private String userId;
    /**
     * Stays 0 when the object is built with the no-argument constructor and the setter is never
     * called.
     */
    private int selectionSegment;

    public UgcChorusSegmentModel() {
    }
    /**
     * Reads the two strings and then the int, in the same order that writeToParcel writes them;
     * any mismatch would misread every field.
     */
    protected UgcChorusSegmentModel(Parcel in) {
        super(in);
        ugcId = in.readString();
        userId = in.readString();
        selectionSegment = in.readInt();
    }
    public static final Parcelable.Creator<UgcChorusSegmentModel> CREATOR = new Parcelable.Creator<UgcChorusSegmentModel>() {
        @Override
        public UgcChorusSegmentModel createFromParcel(Parcel in) {
            return new UgcChorusSegmentModel(in);
        }
        @Override
        public UgcChorusSegmentModel[] newArray(int size) {
            return new UgcChorusSegmentModel[size];
        }
    };

    /**
     * 所选段落
     * @return
     */
    public int getSelectionSegment() {
        return selectionSegment;
    }

    public String getUgcId() {
        return ugcId;
    }

    public String getUserId() {
        return userId;
    }

    public void setSelectionSegment(int selectionSegment) {
        this.selectionSegment = selectionSegment;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes the base fields first, so that super(in) in the Parcel constructor consumes them
     * before ugcId is read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.ugcId);
        dest.writeString(this.userId);
        dest.writeInt(this.selectionSegment);
    }
}
