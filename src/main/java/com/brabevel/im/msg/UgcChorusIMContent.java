/*
 * Chorus invitation payload carrying the UGC being sung and the inviting or invited user model.
 * The Parcel holds ugc then user as nested Parcelables, read back in the same order by the
 * protected constructor. jsonForm places the JsonUtils forms of both models under the keys "ugc"
 * and "user" and falls back to an empty string on failure.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcChorusIMContent implements IMContent {

    /**
     * Package-private fields, reachable from other classes in this package.
     */
    UgcModel ugc;
    UserModel user;

    public UgcChorusIMContent() {

    }

    protected UgcChorusIMContent(Parcel in) {
        // Read order mirrors writeToParcel; each model's own class loader lets the Parcel resolve
        // its type.
        ugc = in.readParcelable(UgcModel.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ugc, flags);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UgcChorusIMContent> CREATOR = new Parcelable.Creator<UgcChorusIMContent>() {
        @Override
        public UgcChorusIMContent createFromParcel(Parcel in) {
            return new UgcChorusIMContent(in);
        }

        @Override
        public UgcChorusIMContent[] newArray(int size) {
            return new UgcChorusIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // Constant push label; it does not use ugc or user.
        return "邀请你合唱";
    }

    @Override
    public String jsonForm(boolean isLong) {
        // A JSONException from JsonUtils or put is logged and turned into an empty string return.
        try {
            JSONObject temp = new JSONObject();
            temp.put("ugc", JsonUtils.jsonUgc(ugc));
            temp.put("user", JsonUtils.jsonUser(user));
            return temp.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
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
