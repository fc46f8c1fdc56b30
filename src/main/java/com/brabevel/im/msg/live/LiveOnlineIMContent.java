/*
 * Carries two user id strings, askUid and answerUid, as an IM payload. jsonForm builds a two-key
 * JSON object with org.json. The Parcel pair writes and reads the same two strings, askUid first
 * and then answerUid.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveOnlineIMContent implements IMContent {

    String askUid;
    String answerUid;

    public String getAskUid() {
        return askUid;
    }

    public void setAskUid(String askUid) {
        this.askUid = askUid;
    }

    public String getAnswerUid() {
        return answerUid;
    }

    public void setAnswerUid(String answerUid) {
        this.answerUid = answerUid;
    }

    @Override
    public String getPushText() {
        return "";
    }

    /**
     * isAtTA is ignored. A null id drops its key, because Android's JSONObject.put removes a
     * mapping whose value is null. For example, askUid "1" with a null answerUid gives
     * {"askUid":"1"}. A JSONException returns an empty string.
     */
    @Override
    public String jsonForm(boolean isAtTA) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("askUid", askUid);
            jsonObject.put("answerUid", answerUid);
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
        dest.writeString(this.askUid);
        dest.writeString(this.answerUid);
    }

    public LiveOnlineIMContent() {
    }

    /**
     * Reads askUid and then answerUid, mirroring writeToParcel.
     */
    protected LiveOnlineIMContent(Parcel in) {
        this.askUid = in.readString();
        this.answerUid = in.readString();
    }

    public static final Creator<LiveOnlineIMContent> CREATOR = new Creator<LiveOnlineIMContent>() {
        @Override
        public LiveOnlineIMContent createFromParcel(Parcel source) {
            return new LiveOnlineIMContent(source);
        }

        @Override
        public LiveOnlineIMContent[] newArray(int size) {
            return new LiveOnlineIMContent[size];
        }
    };
}
