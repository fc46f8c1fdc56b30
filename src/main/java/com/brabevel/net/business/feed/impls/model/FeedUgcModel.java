/*
 * Extends the feed content model with a UgcModel entry. Its assignment() first resolves feedUser
 * through the parent, then, when both users and ugc exist, sets the ugc's enabled flag and
 * attaches the author and accompanying-user models looked up from users, and finally drops users.
 */
package com.brabevel.net.business.feed.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.ugc.impls.UgcModel;

public class FeedUgcModel extends FeedContentModel {
    UgcModel ugc;

    public FeedUgcModel() {
    }

    public UgcModel getUgc() {
        return ugc;
    }

    public void setUgc(UgcModel ugc) {
        this.ugc = ugc;
    }

    public static final Parcelable.Creator<FeedUgcModel> CREATOR = new Parcelable.Creator<FeedUgcModel>() {
        @Override
        public FeedUgcModel createFromParcel(Parcel source) {
            return new FeedUgcModel(source);
        }

        @Override
        public FeedUgcModel[] newArray(int size) {
            return new FeedUgcModel[size];
        }
    };

    @Override
    public void assignment() {
        super.assignment();
        if(users!=null&&ugc!=null){
            ugc.setEnabled(true);
            ugc.setUserModel(users.get(ugc.getUserId()));
            ugc.setAccompanyUserModel(users.get(ugc.getAccompanyUserId()));
        }
        // Clearing users after linking means a second assignment() call changes nothing, and
        // writeToParcel then writes a null map instead of the user table.
        users = null;
    }

    protected FeedUgcModel(Parcel in) {
        super(in);
        this.ugc = in.readParcelable(UgcModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.ugc, flags);
    }
}
