/*
 * A Parcelable comment value: the Parcel constructor reads the three fields and writeToParcel
 * writes them in the same order, so CREATOR can rebuild an equal instance wherever the parcel is
 * unpacked.
 */
package com.brabevel.net.business.ugc.impls;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The comment carried by a comment or like message: its id, its type (1 is a reply) and its text.
 */
public class CommentModel implements Parcelable {
    private String commentId;
    private int type;
    private String content;

    /**
     * Reads in the order writeToParcel writes (string, int, string), so changing one side without
     * the other shifts every later field.
     */
    protected CommentModel(Parcel in) {
        commentId = in.readString();
        type = in.readInt();
        content = in.readString();
    }

    public String getCommentId() {
        return commentId;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentId);
        dest.writeInt(type);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
