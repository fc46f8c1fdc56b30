/*
 * Describes an IM payload with a flashId, a flashZip string, a viewer count and a user. jsonForm
 * flattens it into a JSON object and nests the user through JsonUtils.jsonUser. writeToParcel and
 * the protected constructor move it through an Android Parcel. The Parcel order (viewerNumber,
 * flashId, flashZip, user) differs from the field declaration order, so both methods must change
 * together.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEnterIMContent implements IMContent {
    String flashId;
    String flashZip;
    /**
     * A primitive int, so a count that was never set appears as 0 both in the JSON and after a
     * Parcel round trip.
     */
    int viewerNumber;
    UserModel user;

    public String getFlashId() {
        return flashId;
    }

    public void setFlashId(String flashId) {
        this.flashId = flashId;
    }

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

    public String getFlashZip() {
        return flashZip;
    }

    public void setFlashZip(String flashZip) {
        this.flashZip = flashZip;
    }

    @Override
    public String jsonForm(boolean isEncode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flashId", flashId);
            // put with an int always adds the key, so viewerNumber is present even when it is 0.
            // flashId and flashZip disappear from the object when they are null, so readers should
            // not expect all four keys.
            jsonObject.put("viewerNumber", viewerNumber);
            jsonObject.put("flashZip", flashZip);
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
        // The count is written first even though it is declared third; the constructor reads it
        // first to match.
        dest.writeInt(this.viewerNumber);
        dest.writeString(this.flashId);
        dest.writeString(this.flashZip);
        dest.writeParcelable(this.user, flags);
    }

    public LiveEnterIMContent() {
    }

    protected LiveEnterIMContent(Parcel in) {
        this.viewerNumber = in.readInt();
        this.flashId = in.readString();
        this.flashZip = in.readString();
        // The user comes last in both methods. readParcelable with UserModel's class loader
        // rebuilds it, or yields null if null was written.
        this.user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveEnterIMContent> CREATOR = new Parcelable.Creator<LiveEnterIMContent>() {
        @Override
        public LiveEnterIMContent createFromParcel(Parcel source) {
            return new LiveEnterIMContent(source);
        }

        @Override
        public LiveEnterIMContent[] newArray(int size) {
            return new LiveEnterIMContent[size];
        }
    };
}
