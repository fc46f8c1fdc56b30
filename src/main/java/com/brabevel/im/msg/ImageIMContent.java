/*
 * Holds an image message's payload: a remote file reference, an optional resource id and a local
 * file path. getFile prefers the resource id whenever it is non-empty and falls back to the file
 * field otherwise. The object moves between components as a Parcelable, and its reader and writer
 * must keep the same field order. It is turned into JSON in one of two ways: a two-field object
 * for API use, or a full Gson dump of every field.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.base.parser.ParserFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageIMContent implements IMContent {

    String file;
    String localFile;


    private String ResourceId;

    public ImageIMContent() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them (file, ResourceId, localFile);
     * changing one side without the other silently swaps values.
     */
    protected ImageIMContent(Parcel in) {
        file = in.readString();
        ResourceId = in.readString();
        localFile = in.readString();
    }

    public static final Parcelable.Creator<ImageIMContent> CREATOR = new Parcelable.Creator<ImageIMContent>() {
        @Override
        public ImageIMContent createFromParcel(Parcel in) {
            return new ImageIMContent(in);
        }

        @Override
        public ImageIMContent[] newArray(int size) {
            return new ImageIMContent[size];
        }
    };

    /**
     * Returns ResourceId when it is neither null nor empty, otherwise file; e.g. ResourceId ""
     * with file "a.jpg" yields "a.jpg", and ResourceId "r1" yields "r1" whatever file holds.
     */
    public String getFile() {
        if (!TextUtils.isEmpty(ResourceId)) return ResourceId;
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getLocalFile() {
        return localFile;
    }

    public void setResourceId(String resourceId) {
        ResourceId = resourceId;
    }

    public String getResourceId() {
        return ResourceId;
    }

    @Override
    public String jsonForm(boolean is_API) {
        if (is_API) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("file", file);
                jo.put("ResourceId", ResourceId);
                return jo.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    @Override
    public String getPushText() {
        return "[image]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(file);
        dest.writeString(ResourceId);
        dest.writeString(localFile);
    }

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }
}
