/*
 * Favorite notification payload holding the user, the favorited UGC and a long time value. The
 * Parcel carries user, ugc and then time, and the protected constructor reads them in that order,
 * so adding a field means changing both methods together. jsonForm writes time plus the JsonUtils
 * forms of ugc and user into one JSON object, returning an empty string if a JSONException occurs.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcFavoritedIMContent implements IMContent {

    UserModel user;
    UgcModel ugc;
    /**
     * Stays 0 unless setTime is called or a parcel supplies it.
     */
    long time;

    public UgcFavoritedIMContent() {

    }

    protected UgcFavoritedIMContent(Parcel in) {
        user = in.readParcelable(UserModel.class.getClassLoader());
        ugc = in.readParcelable(UgcModel.class.getClassLoader());
        // Read last because writeToParcel writes the long after both models.
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeParcelable(ugc, flags);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UgcFavoritedIMContent> CREATOR = new Parcelable.Creator<UgcFavoritedIMContent>() {
        @Override
        public UgcFavoritedIMContent createFromParcel(Parcel in) {
            return new UgcFavoritedIMContent(in);
        }

        @Override
        public UgcFavoritedIMContent[] newArray(int size) {
            return new UgcFavoritedIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // Constant label, independent of the held data.
        return "收藏作品";
    }

    @Override
    public String jsonForm(boolean isLong) {
        try {
            JSONObject temp = new JSONObject();
            // The raw long is stored as a number, unlike the models which go through JsonUtils.
            temp.put("time", time);
            temp.put("ugc", JsonUtils.jsonUgc(ugc));
            temp.put("user", JsonUtils.jsonUser(user));
            return temp.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UgcModel getUgc() {
        return ugc;
    }

    public void setUgc(UgcModel ugc) {
        this.ugc = ugc;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

}
