/*
 * Carries an image message whose text is held as a map of strings, together with a file reference,
 * a default-language value and a JSON object of extra keys. When parcelled, the map goes through
 * Java serialization and the keys object is written as a JSON string, in the same order on write
 * and read. JSON output always comes from the shared Gson parser, and the push text is always
 * empty.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParserFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageTextLauIMContent implements IMContent {

    String file;
    private String defaultLanguage;
    /**
     * Text map; it is parcelled with writeSerializable, so it has to stay a serializable HashMap.
     */
    private HashMap<String,String> msg;
    private JSONObject keys;

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Stores into defaultLanguage, the same field getDefaultLau returns.
     */
    public void setDefaultLau(String defaultLau) {
        this.defaultLanguage = defaultLau;
    }

    public void setMsg(HashMap<String, String> msg) {
        this.msg = msg;
    }

    public void setKeys(JSONObject keys) {
        this.keys = keys;
    }

    public ImageTextLauIMContent() {
    }

    protected ImageTextLauIMContent(Parcel in) {
        file = in.readString();
        defaultLanguage = in.readString();
        // readSerializable returns Object, so this cast is unchecked; it holds because
        // writeToParcel stores this same HashMap. A null map written there reads back as null.
        msg = (HashMap<String,String>) in.readSerializable();
        // An empty string marks a missing keys object and leaves keys null; text that fails to
        // parse is logged and likewise leaves keys null.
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

    public static final Parcelable.Creator<ImageTextLauIMContent> CREATOR = new Parcelable.Creator<ImageTextLauIMContent>() {
        @Override
        public ImageTextLauIMContent createFromParcel(Parcel in) {
            return new ImageTextLauIMContent(in);
        }

        @Override
        public ImageTextLauIMContent[] newArray(int size) {
            return new ImageTextLauIMContent[size];
        }
    };

    public String getFile() {
        return file;
    }

    public String getDefaultLau() {
        return defaultLanguage;
    }

    public HashMap<String,String> getMsg() {
        return msg;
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
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeString(defaultLanguage);
        dest.writeSerializable(msg);
        dest.writeString(keys != null ? keys.toString() : "");
    }

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }
}
