/*
 * Plain text chat message payload holding a body, a message key and two optional JSON objects. It
 * crosses process or component boundaries as a Parcel, where the protected constructor must read
 * the four strings in exactly the order writeToParcel writes them. Its JSON form is produced by
 * handing the whole object to the shared Gson parser from ParserFactory, and its push text is
 * simply the body.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class TextIMContent implements IMContent {

    /**
     * Message body, also returned as the push text.
     */
    private String msg;
    private String msgKey;
    private JSONObject keys;
    private JSONObject unixTimes;

    public TextIMContent() {

    }

    protected TextIMContent(Parcel in) {
        msg = in.readString();
        msgKey = in.readString();
        // An empty string marks an absent keys object, so null keys written as "" come back as
        // null; text that fails to parse is logged and also leaves the field null.
        String kep = in.readString();
        if (!TextUtils.isEmpty(kep)) {
            try {
                keys = new JSONObject(kep);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The times object is the fourth string in the parcel and gets the same
        // empty-or-unparsable handling as keys.
        String uni = in.readString();
        if (!TextUtils.isEmpty(uni)) {
            try {
                unixTimes = new JSONObject(uni);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeString(msgKey);
        // Null objects are written as "" so every field still occupies one string slot and the
        // reader's emptiness check turns it back into null.
        dest.writeString(keys != null ? keys.toString() : "");
        dest.writeString(unixTimes != null ? unixTimes.toString() : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextIMContent> CREATOR = new Parcelable.Creator<TextIMContent>() {
        @Override
        public TextIMContent createFromParcel(Parcel in) {
            return new TextIMContent(in);
        }

        @Override
        public TextIMContent[] newArray(int size) {
            return new TextIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        return msg;
    }

    @Override
    public String jsonForm(boolean isLong) {
        // Serializes all fields through Gson; the isLong argument does not affect the result, and
        // toString returns the same text.
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    public JSONObject getKeys() {
        return keys;
    }

    public void setKeys(JSONObject keys) {
        this.keys = keys;
    }

    /**
     * Exposes the unixTimes field under the name times.
     */
    public JSONObject getTimes() {
        return unixTimes;
    }

    public void setTimes(JSONObject times) {
        this.unixTimes = times;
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

}
