/*
 * Holds one area record from the area-list reply, with names in several languages, coordinates,
 * parent and level, and makes it Parcelable so it can travel in an Android Parcel. Reading and
 * writing handle BaseModel's part first and then this class's own fields in one fixed order. The
 * Parcel constructor and writeToParcel must keep that order identical.
 */
package com.brabevel.net.business.system.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class AreaModel extends BaseModel {
    private int level;
    private int parent;

    String address;
    private String ja;
    private String en;
    private String id;
    private String zh;

    double latitude;
    double longitude;

    private String alias;
    private String pinyin;
    private String isocode;
    private String name;


    /**
     * Rebuilds instances on the receiving side of a parcel; Android finds this field by name, so
     * it must stay public, static and called CREATOR.
     */
    public static final Parcelable.Creator<AreaModel> CREATOR = new Parcelable.Creator<AreaModel>() {

        @Override
        public AreaModel createFromParcel(Parcel source) {
            return new AreaModel(source);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }

    };


    /**
     * Reads fields back in exactly the order writeToParcel wrote them, after the superclass has
     * consumed its own part; a change to one order must be copied to the other, or values shift
     * into the wrong fields.
     */
    protected AreaModel(Parcel source) {
        super(source);
        address = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
        parent = source.readInt();
        pinyin = source.readString();
        isocode = source.readString();
        level = source.readInt();
        ja = source.readString();
        en = source.readString();
        id = source.readString();
        zh = source.readString();
    }

    /**
     * Public no-argument constructor, which lets Gson create instances when the area list is
     * parsed and lets callers build one and fill it through setters.
     */
    public AreaModel() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIsocode() {
        return isocode;
    }

    public void setIsocode(String isocode) {
        this.isocode = isocode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }


    public String getJa() {
        return ja;
    }

    public void setJa(String ja) {
        this.ja = ja;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZh() {
        return zh;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes BaseModel's part first, because the Parcel constructor calls super(source) before
     * reading anything else.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(parent);
        dest.writeString(pinyin);
        dest.writeString(isocode);
        dest.writeInt(level);
        dest.writeString(ja);
        dest.writeString(en);
        dest.writeString(id);
        dest.writeString(zh);
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
