/*
 * Carries a receipt for another message: that message's id and an integer status. It is parcelled
 * as a string followed by an int, and rendered as JSON under the keys msgId and receiptStatus. It
 * supplies no push text.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptIMContent implements IMContent {

    String msgId;
    int receiptStatus;

    public ReceiptIMContent() {
    }

    protected ReceiptIMContent(Parcel in) {
        msgId = in.readString();
        receiptStatus = in.readInt();
    }

    public static final Parcelable.Creator<ReceiptIMContent> CREATOR = new Parcelable.Creator<ReceiptIMContent>() {
        @Override
        public ReceiptIMContent createFromParcel(Parcel in) {
            return new ReceiptIMContent(in);
        }

        @Override
        public ReceiptIMContent[] newArray(int size) {
            return new ReceiptIMContent[size];
        }
    };

    public String getMsgId() {
        return msgId;
    }

    /**
     * The status accessors read and write receiptStatus, which is also the name of the JSON key.
     */
    public int getStatus() {
        return receiptStatus;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setStatus(int status) {
        this.receiptStatus = status;
    }


    @Override
    public String jsonForm(boolean is_API) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("msgId", msgId);
            jo.put("receiptStatus", receiptStatus);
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
        dest.writeInt(receiptStatus);
    }
}
