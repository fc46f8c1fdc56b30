/*
 * Holds a live room shared in chat, together with a user and a code string. The room and user are
 * nested Parcelables, written and read in the same order, and each is restored with its own
 * class's class loader. Its JSON form is built by hand from JsonUtils summaries, so only the
 * fields those helpers copy reach the message.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.live.impls.model.LiveRoomModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomIMContent implements IMContent {

    LiveRoomModel room;
    UserModel user;
    String code;

    public LiveRoomIMContent() {
    }

    protected LiveRoomIMContent(Parcel in) {
        // Order must match writeToParcel: room, user, then code. readParcelable needs the model's
        // class loader to locate its CREATOR.
        room = in.readParcelable(LiveRoomModel.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
        code = in.readString();
    }

    public static final Parcelable.Creator<LiveRoomIMContent> CREATOR = new Parcelable.Creator<LiveRoomIMContent>() {
        @Override
        public LiveRoomIMContent createFromParcel(Parcel in) {
            return new LiveRoomIMContent(in);
        }

        @Override
        public LiveRoomIMContent[] newArray(int size) {
            return new LiveRoomIMContent[size];
        }
    };

    public LiveRoomModel getRoom() {
        return room;
    }

    public UserModel getUser() {
        return user;
    }

    public String getCode() {
        return code;
    }

    public void setRoom(LiveRoomModel room) {
        this.room = room;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String jsonForm(boolean is_API) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("user", JsonUtils.jsonUser(user));
            jo.put("room", JsonUtils.jsonLiveRoom(room));
            jo.put("code", code);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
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
        dest.writeParcelable(room, flags);
        dest.writeParcelable(user, flags);
        dest.writeString(code);
    }
}
