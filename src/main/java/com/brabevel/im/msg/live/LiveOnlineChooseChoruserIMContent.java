/*
 * Bundles a song, a user, an int state and a room id into one IM payload. jsonForm serialises them
 * with org.json and hands the song and user objects to JsonUtils, while writeToParcel and the
 * protected constructor carry the same four fields through a Parcel. The Parcel order is song,
 * user, state, roomId, and both sides must keep it.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveOnlineChooseChoruserIMContent implements IMContent {

    KSongModel song;
    UserModel user;
    int state;
    String roomId;

    /**
     * An empty string, not null, is the push text for this message.
     */
    @Override
    public String getPushText() {
        return "";
    }

    public KSongModel getSong() {
        return song;
    }

    public void setSong(KSongModel song) {
        this.song = song;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Produces the keys "state", "roomId", "song" and "user"; isAtTA is ignored. If roomId is
     * null, Android's JSONObject.put removes that key, so the output then has no "roomId". Any
     * JSONException yields an empty string.
     */
    @Override
    public String jsonForm(boolean isAtTA) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("state", state);
            jsonObject.put("roomId", roomId);
            jsonObject.put("song", JsonUtils.jsonSong(song));
            jsonObject.put("user", JsonUtils.jsonUser(user));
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
        dest.writeParcelable(this.song, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeInt(this.state);
        dest.writeString(this.roomId);
    }

    public LiveOnlineChooseChoruserIMContent() {
    }

    /**
     * Each readParcelable passes the class loader of the expected model so the nested object can
     * be rebuilt. A null song or user written by writeToParcel comes back as null.
     */
    protected LiveOnlineChooseChoruserIMContent(Parcel in) {
        this.song = in.readParcelable(KSongModel.class.getClassLoader());
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.state = in.readInt();
        this.roomId = in.readString();
    }

    public static final Creator<LiveOnlineChooseChoruserIMContent> CREATOR = new Creator<LiveOnlineChooseChoruserIMContent>() {
        @Override
        public LiveOnlineChooseChoruserIMContent createFromParcel(Parcel source) {
            return new LiveOnlineChooseChoruserIMContent(source);
        }

        @Override
        public LiveOnlineChooseChoruserIMContent[] newArray(int size) {
            return new LiveOnlineChooseChoruserIMContent[size];
        }
    };
}
