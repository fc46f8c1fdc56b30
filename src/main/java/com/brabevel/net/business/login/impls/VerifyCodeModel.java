/*
 * Holds the verify code, serial number, creation time and client code from a verification-code
 * response, and carries them across Android Parcels after the fields of BaseModel. writeToParcel
 * and the Parcel constructor must keep the same field order, because a Parcel is read back
 * strictly in the order it was written.
 */
package com.brabevel.net.business.login.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * @Desc 获取验证
 */

public class VerifyCodeModel extends BaseModel {

    private String verifyCode;
    private String serialnum;
    private String createTime;

    private String clientCode;

    public String getClientCode() {
        return clientCode;
    }

    public void setClientCode(String clientCode) {
        this.clientCode = clientCode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public VerifyCodeModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that super(in) in the protected constructor reads them
        // before these four strings; moving any write here without moving the matching read shifts
        // every later value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.verifyCode);
        dest.writeString(this.serialnum);
        dest.writeString(this.createTime);
        dest.writeString(this.clientCode);
    }

    protected VerifyCodeModel(Parcel in) {
        super(in);
        this.verifyCode = in.readString();
        this.serialnum = in.readString();
        this.createTime = in.readString();
        this.clientCode = in.readString();
    }

    /**
     * Lets Android rebuild instances through the protected Parcel constructor and create correctly
     * typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<VerifyCodeModel> CREATOR = new Parcelable.Creator<VerifyCodeModel>() {
        @Override
        public VerifyCodeModel createFromParcel(Parcel source) {
            return new VerifyCodeModel(source);
        }

        @Override
        public VerifyCodeModel[] newArray(int size) {
            return new VerifyCodeModel[size];
        }
    };
}
