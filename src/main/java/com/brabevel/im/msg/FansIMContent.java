/*
 * Carries a new-follower notice: a time, two users (user and tUser) and an int relation. Its
 * Parcel form writes user, tUser, relation, time, and the protected constructor reads them back in
 * that order. jsonForm builds the JSON by hand, passing each user through JsonUtils.jsonUser.
 */
package com.brabevel.im.msg;

import android.os.Parcel;

import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FansIMContent implements IMContent {
    /**
     * Package-private, so other classes in this package can read and set these fields without the
     * accessors.
     */
    long time;
    UserModel user;
    UserModel tUser;
    int relation;

    public FansIMContent() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public UserModel gettUser() {
        return tUser;
    }

    public void settUser(UserModel tUser) {
        this.tUser = tUser;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    @Override
    public String getPushText() {
        // Fixed push text; it does not depend on the users or relation.
        return "新粉丝";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.tUser, flags);
        dest.writeInt(this.relation);
        dest.writeLong(this.time);
    }

    /**
     * Reads in write order. Each UserModel is unpacked with its own class loader, and a user
     * written as null comes back as null.
     */
    protected FansIMContent(Parcel in) {
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.tUser = in.readParcelable(UserModel.class.getClassLoader());
        this.relation = in.readInt();
        this.time = in.readLong();
    }

    public static final Creator<FansIMContent> CREATOR = new Creator<FansIMContent>() {
        @Override
        public FansIMContent createFromParcel(Parcel source) {
            return new FansIMContent(source);
        }

        @Override
        public FansIMContent[] newArray(int size) {
            return new FansIMContent[size];
        }
    };

    /**
     * Ignores simple. Any JSONException is printed and an empty string is returned rather than
     * partial JSON.
     */
    @Override
    public String jsonForm(boolean simple) {
        try {
            JSONObject body = new JSONObject();
            body.put("time", time);
            body.put("relation", relation);
            body.put("user", JsonUtils.jsonUser(user));
            body.put("tUser", JsonUtils.jsonUser(tUser));
            return body.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
