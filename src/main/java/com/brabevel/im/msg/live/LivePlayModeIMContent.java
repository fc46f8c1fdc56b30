/*
 * Holds five room strings, playModel, roomBulletin, roomCover, roomName and accessModel, as an IM
 * payload. jsonForm hands the whole object to the shared Gson parser from ParserFactory, while
 * writeToParcel and the protected constructor carry the same strings through a Parcel. getPushText
 * gives null for this type.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.base.parser.ParserFactory;

public class LivePlayModeIMContent implements IMContent {
    private String playModel;
    private String roomBulletin;
    private String roomCover;
    private String roomName;
    private String accessModel;


    public String getPlayModel() {
        return playModel;
    }

    public void setPlayModel(String playModel) {
        this.playModel = playModel;
    }

    public String getAccessModel() {
        return accessModel;
    }

    public void setAccessModel(String accessModel) {
        this.accessModel = accessModel;
    }

    public String getRoomBulletin() {
        return roomBulletin;
    }

    public void setRoomBulletin(String roomBulletin) {
        this.roomBulletin = roomBulletin;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Returns null rather than an empty string, so callers that read push text must handle null.
     */
    @Override
    public String getPushText() {
        return null;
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
     * The getters list accessModel second, but the Parcel order follows the field declarations:
     * playModel, roomBulletin, roomCover, roomName, accessModel. The constructor reads this same
     * sequence. All five values are Strings, so reading them in another order would raise no error
     * and would silently put values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playModel);
        dest.writeString(this.roomBulletin);
        dest.writeString(this.roomCover);
        dest.writeString(this.roomName);
        dest.writeString(this.accessModel);
    }

    public LivePlayModeIMContent() {
    }

    protected LivePlayModeIMContent(Parcel in) {
        this.playModel = in.readString();
        this.roomBulletin = in.readString();
        this.roomCover = in.readString();
        this.roomName = in.readString();
        this.accessModel = in.readString();
    }

    public static final Creator<LivePlayModeIMContent> CREATOR = new Creator<LivePlayModeIMContent>() {
        @Override
        public LivePlayModeIMContent createFromParcel(Parcel source) {
            return new LivePlayModeIMContent(source);
        }

        @Override
        public LivePlayModeIMContent[] newArray(int size) {
            return new LivePlayModeIMContent[size];
        }
    };

}
