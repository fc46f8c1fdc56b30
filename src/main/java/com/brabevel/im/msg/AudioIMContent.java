/*
 * Holds a voice message's payload (a remote file value, a time string, a resource id and a local
 * path). It moves between processes as a Parcel and to text as JSON. getFile prefers the resource
 * id over the raw file value. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them, so the two must change together.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioIMContent implements IMContent {

    private String file;
    private String time;
    private String ResourceId;
    private String localFile;

    /**
     * Returns ResourceId when it is non-null and non-empty, otherwise file; e.g. ResourceId ""
     * with file "a.amr" gives "a.amr".
     */
    public String getFile() {
        if (!TextUtils.isEmpty(ResourceId)) {
            return ResourceId;
        }
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override public String getPushText() {
        return "[audio]";
    }

    public String getResourceId() {
        return ResourceId;
    }

    public void setResourceId(String resourceId) {
        ResourceId = resourceId;
    }

    public AudioIMContent() {
    }

    /**
     * Reads time, file, ResourceId, localFile, the order writeToParcel uses; a mismatch here would
     * shift every later field.
     */
    protected AudioIMContent(Parcel in) {
        time = in.readString();
        file = in.readString();
        ResourceId = in.readString();
        localFile = in.readString();
    }

    public static final Creator<AudioIMContent> CREATOR = new Creator<AudioIMContent>() {
        @Override
        public AudioIMContent createFromParcel(Parcel in) {
            return new AudioIMContent(in);
        }

        @Override
        public AudioIMContent[] newArray(int size) {
            return new AudioIMContent[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
        dest.writeString(file);
        dest.writeString(ResourceId);
        dest.writeString(localFile);
    }

    /**
     * With simple true, builds a three-key object that leaves out localFile. Null fields are
     * dropped, since JSONObject.put with a null value removes the key. If that throws, or simple
     * is false, it falls back to Gson output of the whole object, the same text toString gives.
     */
    @Override
    public String jsonForm(boolean simple) {
        if (simple) {
            try {
                JSONObject body = new JSONObject();
                body.put("file", file);
                body.put("ResourceId", ResourceId);
                body.put("time", time);
                return body.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    @Override public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }
}
