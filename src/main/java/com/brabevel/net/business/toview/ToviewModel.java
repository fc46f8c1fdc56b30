/*
 * Carries a jump target (type, id, optional JSON extra and callback string) and makes it
 * Parcelable so it can pass between Android components. writeToParcel writes the base fields
 * first, then jumpType, id, extra and callBack, and the Parcel constructor reads them back in that
 * same order, so any new field must sit in the same position on both sides.
 */
package com.brabevel.net.business.toview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabevel.net.business.system.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转模版
 */
public class ToviewModel extends BaseModel {

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<ToviewModel> CREATOR = new Parcelable.Creator<ToviewModel>() {
        @Override
        public ToviewModel createFromParcel(Parcel source) {
            return new ToviewModel(source);
        }

        @Override
        public ToviewModel[] newArray(int size) {
            return new ToviewModel[size];
        }
    };

    private String jumpType;
    private String id;
    private JSONObject extra;
    private String callBack;

    public ToviewModel() {
    }

    protected ToviewModel(Parcel in) {
        super(in);
        this.jumpType = in.readString();
        this.id = in.readString();
        // Extra arrives as JSON text, and an empty string stands for no extra and leaves the field
        // null.
        String extraStr = in.readString();
        if (!TextUtils.isEmpty(extraStr)) {
            // Unparsable text leaves extra null, but callBack is still read afterwards, so the
            // Parcel stays aligned.
            try {
                extra = new JSONObject(extraStr);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.callBack = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCallBack() {
        return callBack;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.jumpType);
        dest.writeString(this.id);
        // A null extra is written as an empty string to match the read side, while an empty
        // JSONObject writes "{}" and comes back as an empty object, not null.
        dest.writeString(extra != null ? extra.toString() : "");
        dest.writeString(this.callBack);
    }

}
