/*
 * Carries an image-with-text message: a file reference, message text, a message key and a JSON
 * object of extra keys. It is passed between components as a Parcelable, with the keys object
 * flattened to a JSON string and parsed back on read. It is always rendered as JSON through the
 * shared Gson parser, whatever the API flag says. Its push text is the message text itself.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTextIMContent implements IMContent {

    String file;
    private String msg;
    private String msgKey;
    private JSONObject keys;

    public void setFile(String file) {
        this.file = file;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public void setKeys(JSONObject keys) {
        this.keys = keys;
    }

    public ImageTextIMContent() {
    }

    /**
     * Restores fields in writeToParcel's order. An empty keys string, which the writer emits when
     * keys was null, leaves keys null rather than an empty object. A string that fails to parse is
     * logged and also leaves keys null.
     */
    protected ImageTextIMContent(Parcel in) {
        file = in.readString();
        msg = in.readString();
        msgKey = in.readString();
        String keysJson = in.readString();
        if (!TextUtils.isEmpty(keysJson)) {
            try {
                keys = new JSONObject(keysJson);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final Parcelable.Creator<ImageTextIMContent> CREATOR = new Parcelable.Creator<ImageTextIMContent>() {
        @Override
        public ImageTextIMContent createFromParcel(Parcel in) {
            return new ImageTextIMContent(in);
        }

        @Override
        public ImageTextIMContent[] newArray(int size) {
            return new ImageTextIMContent[size];
        }
    };

    public String getFile() {
        return file;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public JSONObject getKeys() {
        return keys;
    }

    @Override
    public String jsonForm(boolean is_API) {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    @Override
    public String getPushText() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeString(msg);
        dest.writeString(msgKey);
        // A missing keys object is written as an empty string so the reader can recognise it and
        // skip parsing.
        dest.writeString(keys != null ? keys.toString() : "");
    }

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

}
