/*
 * Holds a mai invitation payload made of a type code, a map from string keys to long contribution
 * values, and a MaiInfoModel. It moves through an Android Parcel via writeToParcel and CREATOR.
 * jsonForm and getPushText both return empty strings here, so none of these fields get a JSON
 * form.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.live.impls.model.MaiInfoModel;

import java.util.HashMap;

public class LiveInviteMaiMContent implements IMContent {
    /**
     * Declared as a HashMap, which is Serializable; this is what lets writeToParcel store it with
     * writeSerializable.
     */
    HashMap<String, Long> fansContribution;
    int type;
    MaiInfoModel mai;

    public HashMap<String, Long> getFansContribution() {
        return fansContribution;
    }

    public void setFansContribution(HashMap<String, Long> fansContribution) {
        this.fansContribution = fansContribution;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MaiInfoModel getMai() {
        return mai;
    }

    public void setMai(MaiInfoModel mai) {
        this.mai = mai;
    }

    @Override
    public String jsonForm(boolean isEncode) {
        return "";
    }

    @Override
    public String getPushText() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // writeSerializable stores the whole map using Java serialization, so it sits between type
        // and mai in the Parcel; a null map round-trips as null.
        dest.writeSerializable(this.fansContribution);
        dest.writeParcelable(this.mai, flags);
    }

    public LiveInviteMaiMContent() {
    }

    protected LiveInviteMaiMContent(Parcel in) {
        this.type = in.readInt();
        // readSerializable returns a plain Serializable, so this unchecked cast assumes a HashMap
        // was written. A value of any other class throws ClassCastException here.
        this.fansContribution = (HashMap<String, Long>) in.readSerializable();
        this.mai = in.readParcelable(MaiInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveInviteMaiMContent> CREATOR = new Parcelable.Creator<LiveInviteMaiMContent>() {
        @Override
        public LiveInviteMaiMContent createFromParcel(Parcel source) {
            return new LiveInviteMaiMContent(source);
        }

        @Override
        public LiveInviteMaiMContent[] newArray(int size) {
            return new LiveInviteMaiMContent[size];
        }
    };
}
