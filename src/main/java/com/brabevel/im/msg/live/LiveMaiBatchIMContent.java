/*
 * Carries an array of uid strings and an int type as an IM payload. Its JSON form and its toString
 * both come from the parser returned by ParserFactory's getGsonParser. writeToParcel and CREATOR
 * handle the Android Parcel form, with the uids first and then type.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.base.parser.ParserFactory;

public class LiveMaiBatchIMContent implements IMContent {
    private String[] uids;
    private int type;   //0:关闭， 1：开启

    @Override
    public String getPushText() {
        return "";
    }

    /**
     * Returns the same text as toString, so a logged instance shows exactly what jsonForm
     * produces.
     */
    @Override
    public String jsonForm(boolean isEncode) {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringArray marks a null array, and createStringArray turns that mark back into
        // null; an empty array stays empty.
        dest.writeStringArray(this.uids);
        dest.writeInt(this.type);
    }

    public LiveMaiBatchIMContent() {
    }

    protected LiveMaiBatchIMContent(Parcel in) {
        // Reads the uids before type, matching the write order; reversing them would misread the
        // Parcel.
        this.uids = in.createStringArray();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<LiveMaiBatchIMContent> CREATOR = new Parcelable.Creator<LiveMaiBatchIMContent>() {
        @Override
        public LiveMaiBatchIMContent createFromParcel(Parcel source) {
            return new LiveMaiBatchIMContent(source);
        }

        @Override
        public LiveMaiBatchIMContent[] newArray(int size) {
            return new LiveMaiBatchIMContent[size];
        }
    };

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    public String[] getUids() {
        return uids;
    }

    public void setUids(String[] uids) {
        this.uids = uids;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
