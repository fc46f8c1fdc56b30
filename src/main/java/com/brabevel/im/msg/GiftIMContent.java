/*
 * Bundles a gift event: the gift details as a GiftIMModel, the related UgcModel and the UserModel
 * involved. It is parcelled as three nested Parcelables in gift, ugc, user order. It serializes to
 * JSON through a JsonUtils helper for each part. getPushText yields null rather than a
 * placeholder.
 */
package com.brabevel.im.msg;

import android.os.Parcel;

import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftIMContent implements IMContent {
    GiftIMModel gift;
    UgcModel ugc;
    UserModel user;

    public GiftIMModel getGift() {
        return gift;
    }

    public void setGift(GiftIMModel gift) {
        this.gift = gift;
    }

    public UgcModel getUgc() {
        return ugc;
    }

    public void setUgc(UgcModel ugc) {
        this.ugc = ugc;
    }

    @Override public String getPushText() {
        return null;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public GiftIMContent() {
    }

    /**
     * Reads gift, ugc, user, matching writeToParcel; each nested model is unpacked with its own
     * class loader.
     */
    protected GiftIMContent(Parcel in) {
        gift = in.readParcelable(GiftIMModel.class.getClassLoader());
        ugc = in.readParcelable(UgcModel.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Creator<GiftIMContent> CREATOR = new Creator<GiftIMContent>() {
        @Override
        public GiftIMContent createFromParcel(Parcel in) {
            return new GiftIMContent(in);
        }

        @Override
        public GiftIMContent[] newArray(int size) {
            return new GiftIMContent[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gift, flags);
        dest.writeParcelable(ugc, flags);
        dest.writeParcelable(user, flags);
    }

    /**
     * Ignores simple. If any JsonUtils result cannot be put, the exception is printed and an empty
     * string is returned.
     */
    @Override
    public String jsonForm(boolean simple) {
        try {
            JSONObject body = new JSONObject();
            body.put("ugc", JsonUtils.jsonUgc(ugc));
            body.put("user", JsonUtils.jsonUser(user));
            body.put("gift", JsonUtils.jsonGift(gift));
            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
