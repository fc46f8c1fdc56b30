/*
 * Holds one registration or binding entry, with a numeric source id and four string identifiers.
 * It parcels base data first, then sourceid as an int, then uid, tlkg_id, openid and country as
 * strings. The Parcel constructor reads them back in that order, and CREATOR lets
 * BindThirdListModel rebuild its entry and list.
 */
package com.brabevel.net.business.login.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * @Description: 绑定或者注册信息实体类
 */
public class BindThirdModel extends BaseModel {
    /**
     * Kept as an int here, while BindThirdParamas sends the same kind of value as a decimal
     * string.
     */
    private int sourceid;
    private String uid;
    private String tlkg_id;
    private String openid;
    private String country;

    /**
     * super(in) runs first so any base data is consumed before these reads. Then one int and four
     * strings follow in write order; reading uid before sourceid would misalign every later field.
     */
    protected BindThirdModel(Parcel in) {
        super(in);
        this.sourceid = in.readInt();
        this.uid = in.readString();
        this.tlkg_id = in.readString();
        this.openid = in.readString();
        this.country = in.readString();
    }

    public String getCountry() {
        return country;
    }

    public String getOpenid() {
        return openid;
    }

    public int getSourceid() {
        return sourceid;
    }

    public String getTlkg_id() {
        return tlkg_id;
    }

    public String getUid() {
        return uid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public void setTlkg_id(String tlkg_id) {
        this.tlkg_id = tlkg_id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public BindThirdModel() {
    }

    public static final Parcelable.Creator<BindThirdModel> CREATOR = new Parcelable.Creator<BindThirdModel>() {
        @Override
        public BindThirdModel createFromParcel(Parcel source) {
            return new BindThirdModel(source);
        }

        @Override
        public BindThirdModel[] newArray(int size) {
            return new BindThirdModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data must go first to match super(in) in the Parcel constructor; the
        // int-then-four-strings order below is the contract with that constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.sourceid);
        dest.writeString(this.uid);
        dest.writeString(this.tlkg_id);
        dest.writeString(this.openid);
        dest.writeString(this.country);
    }
}
