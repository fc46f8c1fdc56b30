/*
 * Describes one gift inside a gift message: string id, type, count, name, name key, icon, source,
 * unit, int price and an is_continue int, each with a plain getter and setter. It extends
 * BaseModel and is Parcelable through the protected constructor and writeToParcel. Both list the
 * ten own fields in the same sequence: gid, type, count, name, nameKey, icon, source, unit, price,
 * is_continue. GiftIMContent nests it and hands it to JsonUtils.jsonGift for JSON.
 */
package com.brabevel.im.msg;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

public class GiftIMModel extends BaseModel {
    private String gid;
    private int type;
    private int count;
    private String name;
    private String nameKey;
    private String icon;
    private String source;
    private String unit;
    private int price;
    private int is_continue;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getIs_continue() {
        return is_continue;
    }

    public void setIs_continue(int is_continue) {
        this.is_continue = is_continue;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public GiftIMModel() {
    }

    /**
     * super(in) runs first, so BaseModel consumes its part of the parcel before the ten fields
     * here are read.
     */
    protected GiftIMModel(Parcel in) {
        super(in);
        gid = in.readString();
        type = in.readInt();
        count = in.readInt();
        name = in.readString();
        nameKey = in.readString();
        icon = in.readString();
        source = in.readString();
        unit = in.readString();
        price = in.readInt();
        is_continue = in.readInt();
    }

    public static final Creator<GiftIMModel> CREATOR = new Creator<GiftIMModel>() {
        @Override
        public GiftIMModel createFromParcel(Parcel in) {
            return new GiftIMModel(in);
        }

        @Override
        public GiftIMModel[] newArray(int size) {
            return new GiftIMModel[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten own fields in the constructor's reading order; strings and ints alternate, so
     * inserting a field means editing both lists at the same spot.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gid);
        dest.writeInt(type);
        dest.writeInt(count);
        dest.writeString(name);
        dest.writeString(nameKey);
        dest.writeString(icon);
        dest.writeString(source);
        dest.writeString(unit);
        dest.writeInt(price);
        dest.writeInt(is_continue);
    }
}
