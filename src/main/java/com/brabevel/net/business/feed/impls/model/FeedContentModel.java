/*
 * Holds the decoded content of one feed entry: a map of users keyed by id string, the id of the
 * user the feed belongs to, and that user's resolved model. assignment() fills feedUser by looking
 * feedUserId up in users, so it must run after both are set; FeedModel.assignment calls it right
 * after parsing. Parcelling writes and reads these three fields after the BaseModel state.
 */
package com.brabevel.net.business.feed.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashMap;

public class FeedContentModel extends BaseModel {
    /**
     * Keyed by user id string; feedUserId and, in FeedUgcModel, the ugc's user ids are looked up
     * here.
     */
    HashMap<String,UserModel> users; //从网络
    String feedUserId;
    UserModel feedUser;//客户端获取
    public FeedContentModel() {
    }

    public UserModel getFeedUser() {
        return feedUser;
    }

    public String getFeedUserId() {
        return feedUserId;
    }

    public void setFeedUser(UserModel feedUser) {
        this.feedUser = feedUser;
    }

    public void setFeedUserId(String feedUserId) {
        this.feedUserId = feedUserId;
    }

    @Override
    public void assignment() {
        super.assignment();
        if(users!=null){
            // A feedUserId with no entry in the map gives null here, so feedUser becomes null;
            // when users itself is null, feedUser keeps its current value.
            feedUser = users.get(feedUserId);
        }
    }

    public static final Parcelable.Creator<FeedContentModel> CREATOR = new Parcelable.Creator<FeedContentModel>() {
        @Override
        public FeedContentModel createFromParcel(Parcel source) {
            return new FeedContentModel(source);
        }

        @Override
        public FeedContentModel[] newArray(int size) {
            return new FeedContentModel[size];
        }
    };


    protected FeedContentModel(Parcel in) {
        super(in);
        this.feedUserId = in.readString();
        this.feedUser = in.readParcelable(UserModel.class.getClassLoader());
        // Read order must match writeToParcel: feedUserId, feedUser, then users.
        this.users = (HashMap<String, UserModel>) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.feedUserId);
        dest.writeParcelable(this.feedUser, flags);
        dest.writeSerializable(this.users);
    }
}
