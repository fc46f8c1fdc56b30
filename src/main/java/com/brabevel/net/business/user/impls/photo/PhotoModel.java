/*
 * Carries one photo's resource and photo ids, its list position, a second position value and a
 * selection flag, and can pass through Android Parcels. writeToParcel and the Parcel constructor
 * must handle the five fields in the same order: two strings, two ints, then one byte. A Parcel is
 * read back by position, not by name, so changing one method without the other shifts every later
 * value.
 */
package com.brabevel.net.business.user.impls.photo;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoModel implements Parcelable {
    private String resourceId;
    private String photoId;
    private int position;
    /**
     * Starts at -1 rather than the default 0, so a new object can be told apart from one given
     * updatePosition 0.
     */
    private int updatePosition = -1;
    private boolean selected;

    public PhotoModel() {}

    protected PhotoModel(Parcel in) {
        resourceId = in.readString();
        photoId = in.readString();
        position = in.readInt();
        updatePosition = in.readInt();
        // The flag travels as a byte: true is written as 1 and false as 0, and any non-zero byte
        // reads back as true.
        selected = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild PhotoModel objects and arrays from a Parcel,
     * using the Parcel constructor above.
     */
    public static final Creator<PhotoModel> CREATOR = new Creator<PhotoModel>() {
        @Override
        public PhotoModel createFromParcel(Parcel in) {
            return new PhotoModel(in);
        }

        @Override
        public PhotoModel[] newArray(int size) {
            return new PhotoModel[size];
        }
    };

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getUpdatePosition() {
        return updatePosition;
    }

    public void setUpdatePosition(int updatePosition) {
        this.updatePosition = updatePosition;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resourceId);
        dest.writeString(photoId);
        dest.writeInt(position);
        dest.writeInt(updatePosition);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
