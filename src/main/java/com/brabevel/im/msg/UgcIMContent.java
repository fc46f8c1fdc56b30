/*
 * Share payload for a UGC item together with a user model. The Parcel holds ugc then user as
 * nested Parcelables, recovered in that order by the protected constructor, and jsonForm builds a
 * JSON object of the two models via JsonUtils. The push text is a fixed label.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcIMContent implements IMContent {

    /**
     * Package-private, so other classes in this package can reach these fields directly.
     */
    UgcModel ugc;
    UserModel user;

    public UgcIMContent() {

    }

    protected UgcIMContent(Parcel in) {
        // Order must match writeToParcel; each model's class loader is passed so its type can be
        // rebuilt.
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

    public static final Parcelable.Creator<UgcIMContent> CREATOR = new Parcelable.Creator<UgcIMContent>() {
        @Override
        public UgcIMContent createFromParcel(Parcel in) {
            return new UgcIMContent(in);
        }

        @Override
        public UgcIMContent[] newArray(int size) {
            return new UgcIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // Fixed label that does not depend on ugc or user.
        return "分享ugc";
    }

    @Override
    public String jsonForm(boolean isLong) {
        // On a JSONException the trace is printed and an empty string is returned.
        try {
            JSONObject temp = new JSONObject();
            temp.put("user", JsonUtils.jsonUser(user));
            temp.put("ugc", JsonUtils.jsonUgc(ugc));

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
