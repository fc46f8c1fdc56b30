/*
 * Holds a status string and a user as an IM payload. jsonForm writes them under the keys "status"
 * and "user" and turns the user into JSON through JsonUtils. The Parcel pair moves the same two
 * fields, status first and the user second.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePermissionSetMContent implements IMContent {

    String status;
    UserModel user;

    @Override
    public String getPushText() {
        return "";
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * isAtTA is not read. A null status leaves "status" out, because Android's JSONObject.put
     * removes the mapping for a null value. If a JSONException is thrown, the stack trace is
     * printed and an empty string is returned.
     */
    @Override
    public String jsonForm(boolean isAtTA) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("user", JsonUtils.jsonUser(user));
            return jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        dest.writeParcelable(this.user, flags);
    }

    public LivePermissionSetMContent() {
    }

    /**
     * Must mirror writeToParcel: the string comes first, then the user Parcelable, which is
     * rebuilt with UserModel's class loader.
     */
    protected LivePermissionSetMContent(Parcel in) {
        this.status = in.readString();
        this.user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<LivePermissionSetMContent> CREATOR = new Creator<LivePermissionSetMContent>() {
        @Override
        public LivePermissionSetMContent createFromParcel(Parcel source) {
            return new LivePermissionSetMContent(source);
        }

        @Override
        public LivePermissionSetMContent[] newArray(int size) {
            return new LivePermissionSetMContent[size];
        }
    };
}
