/*
 * Carries a viewer count and a UserModel as an IM payload. jsonForm writes them as viewerNumber
 * plus a nested user object from JsonUtils.jsonUser. writeToParcel and the protected constructor
 * pass them through an Android Parcel, with the count first and then the user.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveLeaveMContent implements IMContent {
    /**
     * A primitive int copied unchanged into JSON and the Parcel; it is 0 when never set.
     */
    int viewerNumber;
    UserModel user;

    public int getViewerNumber() {
        return viewerNumber;
    }

    public void setViewerNumber(int viewerNumber) {
        this.viewerNumber = viewerNumber;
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
            jsonObject.put("viewerNumber", viewerNumber);
            // viewerNumber is always written, because put with an int never drops the key. The
            // user key is left out if jsonUser yields null.
            jsonObject.put("user", JsonUtils.jsonUser(user));
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException has been caught and printed, so callers receive an
        // empty string rather than partial JSON.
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
        dest.writeInt(this.viewerNumber);
        dest.writeParcelable(this.user, flags);
    }

    public LiveLeaveMContent() {
    }

    protected LiveLeaveMContent(Parcel in) {
        // Reads in the same order as writeToParcel; the user is rebuilt with UserModel's class
        // loader, or is null if null was written.
        this.viewerNumber = in.readInt();
        this.user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveLeaveMContent> CREATOR = new Parcelable.Creator<LiveLeaveMContent>() {
        @Override
        public LiveLeaveMContent createFromParcel(Parcel source) {
            return new LiveLeaveMContent(source);
        }

        @Override
        public LiveLeaveMContent[] newArray(int size) {
            return new LiveLeaveMContent[size];
        }
    };
}
