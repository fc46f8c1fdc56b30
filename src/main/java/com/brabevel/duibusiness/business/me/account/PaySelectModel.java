package com.brabevel.duibusiness.business.me.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pay method offered by PaySelect: the pay key sent with the order (WXPay, ALIPay), its shown
 * name and icon.
 */
public class PaySelectModel implements Parcelable {
    private String key;
    private String name;
    private String icon;

    public PaySelectModel() {
    }

    protected PaySelectModel(Parcel in) {
        key = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(name);
        dest.writeString(icon);
    }

    public static final Creator<PaySelectModel> CREATOR = new Creator<PaySelectModel>() {
        @Override
        public PaySelectModel createFromParcel(Parcel in) {
            return new PaySelectModel(in);
        }

        @Override
        public PaySelectModel[] newArray(int size) {
            return new PaySelectModel[size];
        }
    };
}
