/*
 * Message payload pairing a UGC model with a user model and reporting a fixed push label. Both
 * models travel through a Parcel as nested Parcelables, ugc first and then user, and jsonForm
 * builds a JSON object holding each model in the form JsonUtils produces for it.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcCallIMContent implements IMContent {

    /**
     * Package-private, so other classes in this package can reach these fields directly.
     */
    UgcModel ugc;
    UserModel user;

    public UgcCallIMContent() {

    }

    protected UgcCallIMContent(Parcel in) {
        // The model class's loader lets the Parcel find that class when recreating it; this read
        // order must match writeToParcel.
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

    public static final Parcelable.Creator<UgcCallIMContent> CREATOR = new Parcelable.Creator<UgcCallIMContent>() {
        @Override
        public UgcCallIMContent createFromParcel(Parcel in) {
            return new UgcCallIMContent(in);
        }

        @Override
        public UgcCallIMContent[] newArray(int size) {
            return new UgcCallIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // Fixed label, the same whatever models are held.
        return "@了你";
    }

    @Override
    public String jsonForm(boolean isLong) {
        // If building raises a JSONException, the stack trace is printed and an empty string is
        // returned instead of partial JSON.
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
