/*
 * Carries a maiId and a status string as an IM payload. jsonForm turns it into a JSON object
 * string, and writeToParcel puts it into an Android Parcel that CREATOR and the protected
 * constructor read back. Both sides handle maiId before status.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.IMContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des：合唱申请同意信息
 */
public class LiveConfirmJoinChorusMContent implements IMContent {


    String maiId;
    /**
     * Free text with no check on its value, so whatever the sender sets passes unchanged through
     * both the JSON form and the Parcel form.
     */
    String status;

    public String getMaiId() {
        return maiId;
    }

    public void setMaiId(String maiId) {
        this.maiId = maiId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String jsonForm(boolean isEncode) {
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json's put drops keys whose value is null, so an instance with nothing set
            // serializes as "{}"; on a JSONException the method returns "".
            jsonObject.put("maiId", maiId);
            jsonObject.put("status", status);
            return jsonObject.toString();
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
        dest.writeString(this.maiId);
        dest.writeString(this.status);
    }

    public LiveConfirmJoinChorusMContent() {
    }

    protected LiveConfirmJoinChorusMContent(Parcel in) {
        // The reads must follow the write order; both fields are strings, so swapping these two
        // lines would exchange maiId and status without any error.
        this.maiId = in.readString();
        this.status = in.readString();
    }

    public static final Parcelable.Creator<LiveConfirmJoinChorusMContent> CREATOR = new Parcelable.Creator<LiveConfirmJoinChorusMContent>() {
        @Override
        public LiveConfirmJoinChorusMContent createFromParcel(Parcel source) {
            return new LiveConfirmJoinChorusMContent(source);
        }

        @Override
        public LiveConfirmJoinChorusMContent[] newArray(int size) {
            return new LiveConfirmJoinChorusMContent[size];
        }
    };
}
