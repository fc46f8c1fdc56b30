/*
 * Carries a VIP membership's expiry time, the server time and a VIP type, and can be parceled
 * after the parent's own fields. The two times are boxed Long fields, so either can be null. They
 * travel with writeValue and readValue, which record a type tag and allow null, while the int type
 * uses writeInt.
 */
package com.brabevel.net.business.pay.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

/**
 * Vip到期时间数据
 */

public class VipTimeModel extends BaseModel {
    /**
     * Boxed rather than primitive, so null can mean absent. Both time getters may return null, and
     * unboxing that into a long throws.
     */
    private Long disable_time;
    private Long serverTime;
    private int vipType;

    public VipTimeModel() {
    }

    public Long getDisable_time() {
        return disable_time;
    }

    public void setDisable_time(Long disable_time) {
        this.disable_time = disable_time;
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue tags each value with its type, so readValue can restore either null or a
        // Long. The order here must match the Parcel constructor.
        dest.writeValue(this.disable_time);
        dest.writeValue(this.serverTime);
        dest.writeInt(this.vipType);
    }

    protected VipTimeModel(Parcel in) {
        super(in);
        // The cast holds because only a Long or null was written in this position.
        this.disable_time = (Long) in.readValue(Long.class.getClassLoader());
        this.serverTime = (Long) in.readValue(Long.class.getClassLoader());
        this.vipType = in.readInt();
    }

    public static final Parcelable.Creator<VipTimeModel> CREATOR = new Parcelable.Creator<VipTimeModel>() {
        @Override
        public VipTimeModel createFromParcel(Parcel source) {
            return new VipTimeModel(source);
        }

        @Override
        public VipTimeModel[] newArray(int size) {
            return new VipTimeModel[size];
        }
    };
}
