/*
 * A response entity for the login QR code and share-account QR code requests, holding a short url
 * and an end time, both as strings. It parcels base data, then shorturl, then endtime, and the
 * Parcel constructor reads them back in that order.
 */
package com.brabevel.net.business.login.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * @Description:分享登录的URL实体类
 */
public class ShareLoginCodeModel extends BaseModel {
    private String shorturl;
    //过期时间（时间戳）
    private String endtime;

    /**
     * super(in) runs first so any base data is consumed before the two strings. shorturl must be
     * read before endtime to match the write order.
     */
    protected ShareLoginCodeModel(Parcel in) {
        super(in);
        this.shorturl = in.readString();
        this.endtime = in.readString();
    }

    public static final Parcelable.Creator<ShareLoginCodeModel> CREATOR = new Parcelable.Creator<ShareLoginCodeModel>() {
        @Override
        public ShareLoginCodeModel createFromParcel(Parcel source) {
            return new ShareLoginCodeModel(source);
        }

        @Override
        public ShareLoginCodeModel[] newArray(int size) {
            return new ShareLoginCodeModel[size];
        }
    };

    public ShareLoginCodeModel() {
    }

    public String getEndtime() {
        return endtime;
    }

    public String getShorturl() {
        return shorturl;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setShorturl(String shorturl) {
        this.shorturl = shorturl;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: base data, then shorturl, then endtime.
        super.writeToParcel(dest, flags);
        dest.writeString(this.shorturl);
        dest.writeString(this.endtime);
    }
}
