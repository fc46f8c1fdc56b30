/*
 * Carries one song and an isUnlimit flag as an IM message payload, with two encodings: a JSON
 * string built with JsonUtils for sending, and a Parcel form for passing between Android
 * components. The Parcel constructor must read the fields in the same order writeToParcel writes
 * them, the int first and the song second.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.karaoke.impls.KSongModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveNextSongIMContent implements IMContent {
    KSongModel song;
    int isUnlimit;

    /**
     * Returns null, not an empty string, so callers that use push text must handle null for this
     * message type.
     */
    @Override
    public String getPushText() {
        return null;
    }

    public KSongModel getSong() {
        return song;
    }

    public void setSong(KSongModel song) {
        this.song = song;
    }

    public int getIsUnlimit() {
        return isUnlimit;
    }

    public void setIsUnlimit(int isUnlimit) {
        this.isUnlimit = isUnlimit;
    }

    /**
     * isAtTA is not used, and the output has the keys "isUnlimit" and "song". On a JSONException
     * the stack trace is printed and an empty string is returned instead of JSON.
     */
    @Override
    public String jsonForm(boolean isAtTA) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isUnlimit", isUnlimit);
            jsonObject.put("song", JsonUtils.jsonSong(song));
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
        dest.writeInt(this.isUnlimit);
        dest.writeParcelable(this.song, flags);
    }

    public LiveNextSongIMContent() {
    }

    protected LiveNextSongIMContent(Parcel in) {
        this.isUnlimit = in.readInt();
        this.song = in.readParcelable(KSongModel.class.getClassLoader());
    }

    public static final Creator<LiveNextSongIMContent> CREATOR = new Creator<LiveNextSongIMContent>() {
        @Override
        public LiveNextSongIMContent createFromParcel(Parcel source) {
            return new LiveNextSongIMContent(source);
        }

        @Override
        public LiveNextSongIMContent[] newArray(int size) {
            return new LiveNextSongIMContent[size];
        }
    };
}
