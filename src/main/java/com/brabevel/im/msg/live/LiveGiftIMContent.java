/*
 * Holds a gift event payload: a times count, an is_continue_end value, the gift data and two
 * UserModel objects named user and sender. jsonForm nests the gift through JsonUtils.jsonGift and
 * both users through JsonUtils.jsonUser. writeToParcel and the protected constructor move all five
 * fields through an Android Parcel in one fixed order. getPushText here returns null, not an empty
 * string.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.im.msg.GiftIMModel;
import com.brabevel.im.msg.IMContent;
import com.brabevel.im.msg.JsonUtils;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGiftIMContent implements IMContent {
    /**
     * Copied as is into the JSON and the Parcel; nothing here bounds it, so zero or negative
     * values pass through.
     */
    int times;
    /**
     * An int, not a boolean, so any value the sender sets is carried, not just 0 or 1.
     */
    int is_continue_end;
    GiftIMModel gift;
    UserModel user;//礼物赠送人
    UserModel sender;//礼物接收人

    @Override
    public String getPushText() {
        return null;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getIs_continue_end() {
        return is_continue_end;
    }

    public void setIs_continue_end(int is_continue_end) {
        this.is_continue_end = is_continue_end;
    }

    public GiftIMModel getGift() {
        return gift;
    }

    public void setGift(GiftIMModel gift) {
        this.gift = gift;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserModel getSender() {
        return sender;
    }

    public void setSender(UserModel sender) {
        this.sender = sender;
    }

    @Override
    public String jsonForm(boolean isEncode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("times", times);
            jsonObject.put("is_continue_end", is_continue_end);
            jsonObject.put("gift", JsonUtils.jsonGift(gift));
            jsonObject.put("user", JsonUtils.jsonUser(user));
            // Both users are converted by the same jsonUser call, so they share one JSON shape and
            // are told apart only by their keys "user" and "sender".
            jsonObject.put("sender", JsonUtils.jsonUser(sender));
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
        dest.writeInt(this.times);
        dest.writeInt(this.is_continue_end);
        // The three Parcelables follow the two ints. user must stay before sender, because both
        // are UserModel and swapping them would exchange the two people without any error.
        dest.writeParcelable(this.gift, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.sender, flags);
    }

    public LiveGiftIMContent() {
    }

    protected LiveGiftIMContent(Parcel in) {
        this.times = in.readInt();
        this.is_continue_end = in.readInt();
        // gift is read with GiftIMModel's class loader and the two users with UserModel's, in the
        // same order that writeToParcel used.
        this.gift = in.readParcelable(GiftIMModel.class.getClassLoader());
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.sender = in.readParcelable(UserModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LiveGiftIMContent> CREATOR = new Parcelable.Creator<LiveGiftIMContent>() {
        @Override
        public LiveGiftIMContent createFromParcel(Parcel source) {
            return new LiveGiftIMContent(source);
        }

        @Override
        public LiveGiftIMContent[] newArray(int size) {
            return new LiveGiftIMContent[size];
        }
    };
}
