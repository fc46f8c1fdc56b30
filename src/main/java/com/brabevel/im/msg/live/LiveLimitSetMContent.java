/*
 * Carries a status string, a type string, a timeMS long and a UserModel as an IM payload. jsonForm
 * builds a JSON object from these, with the user nested via JsonUtils.jsonUser. writeToParcel and
 * the protected constructor pass the fields through an Android Parcel in declaration order.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：设置禁言
 */
public class LiveLimitSetMContent implements IMContent {
    /**
     * status and type are plain strings with no check on their values, so any text the sender sets
     * is passed along.
     */
    String status;
    String type;
    /**
     * Kept as a long in both the JSON and the Parcel, so values beyond the int range survive a
     * round trip; it is 0 when never set.
     */
    long timeMS;
    UserModel user;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimeMS() {
        return timeMS;
    }

    public void setTimeMS(long timeMS) {
        this.timeMS = timeMS;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    @Override
    public String jsonForm(boolean isEncode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("type", type);
            // put with a long always adds the key, so "timeMS" appears even when it is 0. status
            // and type are dropped from the object when they are null.
            jsonObject.put("timeMS", timeMS);
            jsonObject.put("user", JsonUtils.jsonUser(user));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
        dest.writeString(this.status);
        dest.writeString(this.type);
        // timeMS sits between the two strings and the user. Reading it with readInt, or out of
        // place, would misalign the user that follows.
        dest.writeLong(this.timeMS);
        dest.writeParcelable(this.user, flags);
    }

    public LiveLimitSetMContent() {
    }

    protected LiveLimitSetMContent(Parcel in) {
        this.status = in.readString();
        this.type = in.readString();
        this.timeMS = in.readLong();
        this.user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveLimitSetMContent> CREATOR = new Parcelable.Creator<LiveLimitSetMContent>() {
        @Override
        public LiveLimitSetMContent createFromParcel(Parcel source) {
            return new LiveLimitSetMContent(source);
        }

        @Override
        public LiveLimitSetMContent[] newArray(int size) {
            return new LiveLimitSetMContent[size];
        }
    };
}
