/*
 * Holds a uid, a message, a message key and a JSONObject of keys for a live-room tip. Its JSON
 * form and toString both come from the shared Gson parser, and getPushText gives msg. For the
 * Parcel, the three plain strings go first in a fixed order, and the JSONObject is flattened to
 * its string form and parsed back in the protected constructor.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.text.TextUtils;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.base.parser.ParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveTipIMContent implements IMContent {

    private String uid;
    private String msg;
    private String msgKey;
    private JSONObject keys;

    public JSONObject getKeys() {
        return keys;
    }

    public void setKeys(JSONObject keys) {
        this.keys = keys;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    @Override
    public String getPushText() {
        return msg;
    }

    @Override
    public String jsonForm(boolean isAtTA) {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null keys object is written as an empty string, so the reader always finds a fourth string
     * to read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.msg);
        dest.writeString(this.msgKey);
        dest.writeString(keys != null ? keys.toString() : "");
    }

    public LiveTipIMContent() {
    }

    protected LiveTipIMContent(Parcel in) {
        this.uid = in.readString();
        this.msg = in.readString();
        this.msgKey = in.readString();

        // This local msg shadows the field: it holds the keys string, and this.msg keeps the value
        // read above. An empty or null string leaves keys null, so a null written as "" comes back
        // as null. A string that fails to parse is caught and also leaves keys null.
        String msg = in.readString();
        if (!TextUtils.isEmpty(msg)) {
            try {
                keys = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final Creator<LiveTipIMContent> CREATOR = new Creator<LiveTipIMContent>() {
        @Override
        public LiveTipIMContent createFromParcel(Parcel source) {
            return new LiveTipIMContent(source);
        }

        @Override
        public LiveTipIMContent[] newArray(int size) {
            return new LiveTipIMContent[size];
        }
    };
}
