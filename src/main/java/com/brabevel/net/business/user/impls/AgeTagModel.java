/*
 * Holds one age tag as a parcelable model built on the base model: its name, name key, numeric
 * type, icon and id.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * 年龄标签
 */
public class AgeTagModel extends BaseModel {

    public AgeTagModel() {
    }

    /**
     * tag_type is a plain int, so a tag built with the no-arg constructor reports type 0 until it
     * is set.
     */
    String nameKey;
    int tag_type;
    String name;
    String icon;
    String id;

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameKey() {
        return nameKey;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    /**
     * Rebuilds the tag from a parcel: base fields, then nameKey, tag_type, name, icon and id,
     * matching writeToParcel field for field. Any added field must sit at the same place in both
     * methods, or every later read is shifted.
     */
    protected AgeTagModel(Parcel in) {
        super(in);
        nameKey = in.readString();
        tag_type = in.readInt();
        name = in.readString();
        icon = in.readString();
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(nameKey);
        dest.writeInt(tag_type);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AgeTagModel> CREATOR = new Creator<AgeTagModel>() {
        @Override
        public AgeTagModel createFromParcel(Parcel in) {
            return new AgeTagModel(in);
        }

        @Override
        public AgeTagModel[] newArray(int size) {
            return new AgeTagModel[size];
        }
    };
}
