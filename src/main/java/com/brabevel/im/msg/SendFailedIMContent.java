/*
 * Carries a message id and an integer reason code. It is parcelled as a string followed by an int,
 * and rendered as JSON under the keys msgId and reason. Its push text is null.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFailedIMContent implements IMContent {

    String msgId;
    int reason;

    public SendFailedIMContent() {
    }

    /**
     * Restores msgId then reason, matching writeToParcel; both methods must change together.
     */
    protected SendFailedIMContent(Parcel in) {
        msgId = in.readString();
        reason = in.readInt();
    }

    public static final Parcelable.Creator<SendFailedIMContent> CREATOR = new Parcelable.Creator<SendFailedIMContent>() {
        @Override
        public SendFailedIMContent createFromParcel(Parcel in) {
            return new SendFailedIMContent(in);
        }

        @Override
        public SendFailedIMContent[] newArray(int size) {
            return new SendFailedIMContent[size];
        }
    };


    public String getMsgId() {
        return msgId;
    }

    public int getReason() {
        return reason;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }


    @Override
    public String jsonForm(boolean is_API) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("msgId", msgId);
            jo.put("reason", reason);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getPushText() {
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeInt(reason);
    }
}
