/*
 * Carries a uid, a maiId and an int type as an IM payload. jsonForm and toString both serialize
 * this object with the parser from ParserFactory's getGsonParser. writeToParcel and the protected
 * constructor move the three fields through an Android Parcel in the order uid, maiId, type.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;
import com.brabevel.net.business.base.parser.ParserFactory;

/**
 * Des：麦位变更
 */

public class LiveMaiChangeIMContent implements IMContent {

    private String uid;
    private String maiId;
    private int type; //1：上麦， 2:下麦

    @Override
    public String getPushText() {
        return "";
    }

    /**
     * Produces the same text as toString, so whatever the parser emits for these three fields is
     * both the wire form and the log form.
     */
    @Override
    public String jsonForm(boolean isEncode) {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // uid and maiId are both strings, so the constructor must read them in this same order or
        // the two values would be swapped without any error.
        dest.writeString(this.uid);
        dest.writeString(this.maiId);
        dest.writeInt(this.type);
    }

    public LiveMaiChangeIMContent() {
    }

    protected LiveMaiChangeIMContent(Parcel in) {
        this.uid = in.readString();
        this.maiId = in.readString();
        // type is read last as an int; values other than those in its field comment are not
        // rejected here.
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<LiveMaiChangeIMContent> CREATOR = new Parcelable.Creator<LiveMaiChangeIMContent>() {
        @Override
        public LiveMaiChangeIMContent createFromParcel(Parcel source) {
            return new LiveMaiChangeIMContent(source);
        }

        @Override
        public LiveMaiChangeIMContent[] newArray(int size) {
            return new LiveMaiChangeIMContent[size];
        }
    };

    @Override
    public String toString() {
        return ParserFactory.getInstance().getGsonParser().toJson(this);
    }

    public void setMaiId(String maiId) {
        this.maiId = maiId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getMaiId() {
        return maiId;
    }

    public int getType() {
        return type;
    }
}
