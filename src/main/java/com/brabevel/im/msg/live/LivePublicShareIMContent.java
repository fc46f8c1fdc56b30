/*
 * Carries one user as an IM payload. jsonForm wraps the JsonUtils form of that user under the key
 * "user", and the Parcel pair writes and reads it as a nested Parcelable. The push text is always
 * empty.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePublicShareIMContent implements IMContent {

    UserModel user;

    @Override
    public String getPushText() {
        return "";
    }

    /**
     * isAtTA has no effect. If a JSONException is thrown, the stack trace is printed and an empty
     * string is returned rather than JSON.
     */
    @Override
    public String jsonForm(boolean isAtTA) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", JsonUtils.jsonUser(user));
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
    }

    public LivePublicShareIMContent() {
    }

    /**
     * Uses UserModel's class loader to rebuild the user; a null user written by writeToParcel
     * comes back as null.
     */
    protected LivePublicShareIMContent(Parcel in) {
        this.user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<LivePublicShareIMContent> CREATOR = new Creator<LivePublicShareIMContent>() {
        @Override
        public LivePublicShareIMContent createFromParcel(Parcel source) {
            return new LivePublicShareIMContent(source);
        }

        @Override
        public LivePublicShareIMContent[] newArray(int size) {
            return new LivePublicShareIMContent[size];
        }
    };
}
