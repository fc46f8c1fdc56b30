/*
 * Wraps one maiId string as an IM payload. jsonForm builds its JSON form, and writeToParcel writes
 * its Parcel form, which the protected constructor reads back through CREATOR.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChorusJoinInviteMContent implements IMContent {


    String maiId;

    public String getMaiId() {
        return maiId;
    }

    public void setMaiId(String maiId) {
        this.maiId = maiId;
    }

    @Override
    public String jsonForm(boolean isEncode) {
        // Builds {"maiId": ...}; when maiId is null, org.json's put removes the key, so the result
        // is "{}".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("maiId", maiId);
            return jsonObject.toString();
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and execution falls through to return
            // an empty string, so callers get "" instead of an exception.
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
        // One string is the entire parcel layout, so the constructor's single readString matches
        // it; any new field must be written and read at the same position.
        dest.writeString(this.maiId);
    }

    public LiveChorusJoinInviteMContent() {
    }

    protected LiveChorusJoinInviteMContent(Parcel in) {
        this.maiId = in.readString();
    }

    public static final Parcelable.Creator<LiveChorusJoinInviteMContent> CREATOR = new Parcelable.Creator<LiveChorusJoinInviteMContent>() {
        @Override
        public LiveChorusJoinInviteMContent createFromParcel(Parcel source) {
            return new LiveChorusJoinInviteMContent(source);
        }

        @Override
        public LiveChorusJoinInviteMContent[] newArray(int size) {
            return new LiveChorusJoinInviteMContent[size];
        }
    };
}
