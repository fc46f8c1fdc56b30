/*
 * Shares a single user model as a message payload. The Parcel holds just that model as a nested
 * Parcelable, and jsonForm wraps its JsonUtils form under a "user" key, returning an empty string
 * on JSONException. The push text is a fixed label.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserIMContent implements IMContent {

    /**
     * Package-private, so classes in this package can use it directly.
     */
    UserModel user;

    public UserIMContent() {

    }

    protected UserIMContent(Parcel in) {
        // Uses UserModel's class loader so the Parcel can locate the class when rebuilding it.
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserIMContent> CREATOR = new Parcelable.Creator<UserIMContent>() {
        @Override
        public UserIMContent createFromParcel(Parcel in) {
            return new UserIMContent(in);
        }

        @Override
        public UserIMContent[] newArray(int size) {
            return new UserIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // Fixed label, independent of which user is held.
        return "分享用户";
    }

    @Override
    public String jsonForm(boolean isLong) {
        // A JSONException is logged and turned into an empty string result.
        try {
            JSONObject temp = new JSONObject();
            temp.put("user", JsonUtils.jsonUser(user));
            return temp.toString();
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

}
