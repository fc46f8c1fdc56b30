/*
 * Describes one contributor bucket: totals for diamonds, contribution and gifts, the contributing
 * user ids, and the matching UserModel objects. BatUgcContributionModel.assignment fills users by
 * looking up each id in uids. The bucket crosses a Parcel as three ints followed by the two lists.
 */
package com.brabevel.net.business.ugc.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class BatContributeModel extends BaseModel {
    private int diamonds;
    private int contribution;
    private int gifts;
    /**
     * These are the ids that BatUgcContributionModel.assignment looks up; an id with no matching
     * entry is skipped.
     */
    private ArrayList<String> uids;
    private ArrayList<UserModel> users;

    public BatContributeModel() {
    }

    /**
     * Unlike the sibling models, this constructor does not read BaseModel's parcel state, and
     * writeToParcel does not write it, so the two sides stay symmetric. The order is three ints,
     * then the id list, then the users list rebuilt with UserModel.CREATOR.
     */
    protected BatContributeModel(Parcel in) {
        diamonds = in.readInt();
        contribution = in.readInt();
        gifts = in.readInt();
        uids = in.createStringArrayList();
        users = in.createTypedArrayList(UserModel.CREATOR);
    }

    public static final Parcelable.Creator<BatContributeModel> CREATOR = new Parcelable.Creator<BatContributeModel>() {
        @Override
        public BatContributeModel createFromParcel(Parcel in) {
            return new BatContributeModel(in);
        }

        @Override
        public BatContributeModel[] newArray(int size) {
            return new BatContributeModel[size];
        }
    };

    public int getContribution() {
        return contribution;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getGifts() {
        return gifts;
    }

    public ArrayList<String> getUids() {
        return uids;
    }

    public ArrayList<UserModel> getUsers() {
        return users;
    }

    public void setContribution(int contribution) {
        this.contribution = contribution;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public void setGifts(int gifts) {
        this.gifts = gifts;
    }

    public void setUids(ArrayList<String> uids) {
        this.uids = uids;
    }

    public void setUsers(ArrayList<UserModel> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes a null uids or users list through as null, because the matching create calls on the
     * reading side return null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.diamonds);
        dest.writeInt(this.contribution);
        dest.writeInt(this.gifts);
        dest.writeStringList(this.uids);
        dest.writeTypedList(this.users);
    }
}
