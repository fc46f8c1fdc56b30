/*
 * Pairs a UserModel with an int relation and makes the pair Parcelable, rebuilding the nested user
 * through UserModel's own CREATOR.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class UserRelationModel extends BaseModel {
    int relation;
    UserModel user;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    /**
     * Reads user before relation, matching writeToParcel; base fields come first through
     * super(in), so both sides must keep this order or the int is read from the wrong position.
     */
    protected UserRelationModel(Parcel in) {
        super(in);
        user = in.readParcelable(UserModel.class.getClassLoader());
        relation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(user, flags);
        dest.writeInt(relation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserRelationModel> CREATOR = new Parcelable.Creator<UserRelationModel>() {
        @Override
        public UserRelationModel createFromParcel(Parcel in) {
            return new UserRelationModel(in);
        }

        @Override
        public UserRelationModel[] newArray(int size) {
            return new UserRelationModel[size];
        }
    };

    public UserRelationModel() {
    }

}
