/*
 * Comment notification payload combining a comment, the UGC it belongs to and a user model.
 * Parceling writes comment, ugc and user in that order as nested Parcelables, and the protected
 * constructor must read them in the same order or fields would receive the wrong data. jsonForm
 * assembles a JSON object with "comment", "ugc" and "user" keys from JsonUtils, and getPushText
 * gives a fixed label.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.CommentModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcCommentIMContent implements IMContent {

    /**
     * Package-private so classes in this package can use the models without getters.
     */
    CommentModel comment;
    UgcModel ugc;
    UserModel user;

    public UgcCommentIMContent() {

    }

    protected UgcCommentIMContent(Parcel in) {
        // Three reads in the same order as the three writes; each uses its model's class loader so
        // the Parcel can recreate that type.
        comment = in.readParcelable(CommentModel.class.getClassLoader());
        ugc = in.readParcelable(UgcModel.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(comment, flags);
        dest.writeParcelable(ugc, flags);
        dest.writeParcelable(user, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UgcCommentIMContent> CREATOR = new Parcelable.Creator<UgcCommentIMContent>() {
        @Override
        public UgcCommentIMContent createFromParcel(Parcel in) {
            return new UgcCommentIMContent(in);
        }

        @Override
        public UgcCommentIMContent[] newArray(int size) {
            return new UgcCommentIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // Constant label, not built from the comment or ugc.
        return "作品评论";
    }

    @Override
    public String jsonForm(boolean isLong) {
        // Any JSONException while converting or inserting a model is logged, and an empty string
        // replaces the JSON.
        try {
            JSONObject temp = new JSONObject();
            temp.put("comment", JsonUtils.jsonComment(comment));
            temp.put("ugc", JsonUtils.jsonUgc(ugc));
            temp.put("user", JsonUtils.jsonUser(user));
            return temp.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public CommentModel getComment() {
        return comment;
    }

    public void setComment(CommentModel comment) {
        this.comment = comment;
    }

    public UgcModel getUgc() {
        return ugc;
    }

    public void setUgc(UgcModel ugc) {
        this.ugc = ugc;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

}
