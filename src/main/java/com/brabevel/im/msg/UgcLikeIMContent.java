/*
 * Like notification payload with a comment model, a UGC model and a user model. writeToParcel
 * emits comment, ugc and user in that order as nested Parcelables, and the protected constructor
 * reads them back in the identical order. jsonForm gathers the JsonUtils forms of all three under
 * "comment", "ugc" and "user", returning an empty string if any step throws JSONException, and
 * getPushText returns a fixed label.
 */
package com.brabevel.im.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.CommentModel;
import com.brabevel.net.business.ugc.impls.UgcModel;
import com.brabevel.net.business.user.impls.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UgcLikeIMContent implements IMContent {

    /**
     * Package-private models, accessible to other classes in this package.
     */
    CommentModel comment;
    UgcModel ugc;
    UserModel user;

    public UgcLikeIMContent() {

    }

    protected UgcLikeIMContent(Parcel in) {
        // Three reads paired one-to-one with the writes; swapping any two would hand a field the
        // wrong model or fail to read it.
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

    public static final Parcelable.Creator<UgcLikeIMContent> CREATOR = new Parcelable.Creator<UgcLikeIMContent>() {
        @Override
        public UgcLikeIMContent createFromParcel(Parcel in) {
            return new UgcLikeIMContent(in);
        }

        @Override
        public UgcLikeIMContent[] newArray(int size) {
            return new UgcLikeIMContent[size];
        }
    };

    @Override
    public String getPushText() {
        // Constant label that ignores the held models.
        return "作品赞";
    }

    @Override
    public String jsonForm(boolean isLong) {
        // Conversion or insertion failures are logged and produce an empty string.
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
