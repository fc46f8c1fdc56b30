/*
 * A response entity holding the code used for scan-to-login, which callers can only read through
 * getCode because no setter is declared. It parcels base data, then the code string, and the
 * Parcel constructor reads them back in that order.
 */
package com.brabevel.net.business.login.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * @Description: 用于扫码登录的ＣＯＤＥ　实体
 */
public class LoginCodeModel extends BaseModel {
    private String code;
    /**
     * super(in) must run before the code string is read so that any base data is consumed first.
     */
    protected LoginCodeModel(Parcel in) {
        super(in);
        this.code = in.readString();
    }

    public static final Parcelable.Creator<LoginCodeModel> CREATOR = new Parcelable.Creator<LoginCodeModel>() {
        @Override
        public LoginCodeModel createFromParcel(Parcel source) {
            return new LoginCodeModel(source);
        }

        @Override
        public LoginCodeModel[] newArray(int size) {
            return new LoginCodeModel[size];
        }
    };

    public LoginCodeModel() {
    }

    public String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
    }
}
