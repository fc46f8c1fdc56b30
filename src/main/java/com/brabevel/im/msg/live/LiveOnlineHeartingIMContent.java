/*
 * An empty IM payload with no fields. Its JSON form is always the empty object "{}" and its push
 * text is always empty. Its Parcel form writes and reads nothing, so the constructor that takes a
 * Parcel consumes no data.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;

import com.brabevel.im.msg.IMContent;

public class LiveOnlineHeartingIMContent implements IMContent {

    @Override
    public String getPushText() {
        return "";
    }

    @Override
    public String jsonForm(boolean isAtTA) {
        return "{}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches the Parcel constructor reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public LiveOnlineHeartingIMContent() {
    }

    protected LiveOnlineHeartingIMContent(Parcel in) {
    }

    public static final Creator<LiveOnlineHeartingIMContent> CREATOR = new Creator<LiveOnlineHeartingIMContent>() {
        @Override
        public LiveOnlineHeartingIMContent createFromParcel(Parcel source) {
            return new LiveOnlineHeartingIMContent(source);
        }

        @Override
        public LiveOnlineHeartingIMContent[] newArray(int size) {
            return new LiveOnlineHeartingIMContent[size];
        }
    };
}
