/*
 * Packs a key string and a UserModel into an IM payload. jsonForm writes the key plus a nested
 * user value from JsonUtils.jsonUser. writeToParcel stores the key and then the user as a
 * Parcelable, and CREATOR uses the protected constructor to read them back in that order.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEnterFailedIMContent implements IMContent {
    String key;
    UserModel user;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
            jsonObject.put("key", key);
            // The nested user JSON comes from JsonUtils.jsonUser; if that value is null, put
            // leaves the "user" key out instead of writing a JSON null.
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
        dest.writeString(this.key);
        // writeParcelable records the object's class name with its data, so the reader needs a
        // class loader that can find UserModel. A null user is written as null and read back as
        // null.
        dest.writeParcelable(this.user, flags);
    }

    public LiveEnterFailedIMContent() {
    }

    protected LiveEnterFailedIMContent(Parcel in) {
        this.key = in.readString();
        // Passes UserModel's class loader so that the class name stored by writeParcelable can be
        // resolved when the user is rebuilt.
        this.user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveEnterFailedIMContent> CREATOR = new Parcelable.Creator<LiveEnterFailedIMContent>() {
        @Override
        public LiveEnterFailedIMContent createFromParcel(Parcel source) {
            return new LiveEnterFailedIMContent(source);
        }

        @Override
        public LiveEnterFailedIMContent[] newArray(int size) {
            return new LiveEnterFailedIMContent[size];
        }
    };
}
