/*
 * Text message payload carrying several versions of the body in a string-to-string map, plus a
 * default language string and an optional JSON keys object. Parceling writes the default language,
 * then the map as a Serializable, then keys as a string, and the protected constructor reads them
 * back in that same order. JSON output comes from Gson over the whole object, and the push text is
 * always empty.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParserFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TextLauIMContent implements IMContent {

    /**
     * Held as a concrete HashMap so it can be written and read through Parcel's Serializable
     * support.
     */
    private HashMap<String, String> msg;
    private JSONObject keys;
    private String defaultLanguage;

    public TextLauIMContent() {

    }

    protected TextLauIMContent(Parcel in) {
        defaultLanguage = in.readString();
        // Unchecked cast that holds because writeToParcel puts a HashMap in this slot.
        msg = (HashMap<String, String>) in.readSerializable();
        // An empty string means no keys; text that fails to parse is logged and leaves keys null.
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
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(defaultLanguage);
        dest.writeSerializable(msg);
        // Null keys become "" so the reader's emptiness check restores null.
        dest.writeString(keys != null ? keys.toString() : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TextLauIMContent> CREATOR = new Parcelable.Creator<TextLauIMContent>() {
        @Override
        public TextLauIMContent createFromParcel(Parcel in) {
            return new TextLauIMContent(in);
        }

        @Override
        public TextLauIMContent[] newArray(int size) {
            return new TextLauIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // This content type supplies no push text of its own.
        return "";
    }

    @Override
    public String jsonForm(boolean isLong) {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    public JSONObject getKeys() {
        return keys;
    }

    public void setKeys(JSONObject keys) {
        this.keys = keys;
    }

    /**
     * The DefaultLau accessors read and write the defaultLanguage field.
     */
    public String getDefaultLau() {
        return defaultLanguage;
    }

    public void setDefaultLau(String defaultLau) {
        this.defaultLanguage = defaultLau;
    }

    public HashMap<String, String> getMsg() {
        return msg;
    }

    public void setMsg(HashMap<String, String> msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

}
