/*
 * Wraps a single MaiInfoModel as an IM payload and moves that model only through a Parcel.
 * jsonForm and getPushText both return an empty string, so the JSON form carries none of the
 * model's data.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;

public class LiveOrderMaiMContent implements IMContent {

    MaiInfoModel mai;

    @Override
    public String getPushText() {
        return "";
    }

    @Override
    public String jsonForm(boolean isAtTA) {
        return "";
    }

    public MaiInfoModel getMai() {
        return mai;
    }

    public void setMai(MaiInfoModel mai) {
        this.mai = mai;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the model as a nested Parcelable; a null mai is written as null and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mai, flags);
    }

    public LiveOrderMaiMContent() {
    }

    protected LiveOrderMaiMContent(Parcel in) {
        // Uses MaiInfoModel's class loader to rebuild the nested object.
        this.mai = in.readParcelable(MaiInfoModel.class.getClassLoader());
    }

    public static final Creator<LiveOrderMaiMContent> CREATOR = new Creator<LiveOrderMaiMContent>() {
        @Override
        public LiveOrderMaiMContent createFromParcel(Parcel source) {
            return new LiveOrderMaiMContent(source);
        }

        @Override
        public LiveOrderMaiMContent[] newArray(int size) {
            return new LiveOrderMaiMContent[size];
        }
    };
}
