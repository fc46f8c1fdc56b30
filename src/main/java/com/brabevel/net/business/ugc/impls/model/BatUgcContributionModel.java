/*
 * Groups contributor buckets by key and keeps a separate map from user id to UserModel. assignment
 * joins the two so that each bucket's users list holds the UserModels for its uids, then drops the
 * lookup map. Both maps cross a Parcel as serialized objects, after BaseModel's own fields.
 */
package com.brabevel.net.business.ugc.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BatUgcContributionModel extends BaseModel {
    /**
     * Keyed contributor buckets whose users lists are filled by assignment.
     */
    HashMap<String, BatContributeModel> fansContribute;
    /**
     * Lookup table from user id to UserModel. It is set to null once assignment has used it, so a
     * later writeToParcel writes null and a second assignment call resolves nothing.
     */
    HashMap<String, UserModel> userInfo;

    public BatUgcContributionModel() {
    }

    protected BatUgcContributionModel(Parcel in) {
        super(in);
        // The casts are unchecked; the maps are read back in the order writeToParcel writes them,
        // after super(in).
        fansContribute = (HashMap<String, BatContributeModel>) in.readSerializable();
        userInfo = (HashMap<String, UserModel>) in.readSerializable();
    }

    @Override
    public void assignment() {
        super.assignment();
        if (fansContribute != null && userInfo != null) {

            Iterator<BatContributeModel> iterator = fansContribute.values().iterator();
            while (iterator.hasNext()) {
                BatContributeModel batContributeModel = iterator.next();
                // A bucket whose uids is null keeps whatever users list it already had.
                if (batContributeModel.getUids() != null) {
                    ArrayList<UserModel> users = new ArrayList<>();
                    // Example: uids ["a","b"] with only "a" in userInfo gives a users list of one,
                    // because missing ids are skipped rather than added as null.
                    for (String uid :
                            batContributeModel.getUids()) {
                        UserModel userModel = userInfo.get(uid);
                        if (userModel != null) {
                            users.add(userModel);
                        }
                    }
                    batContributeModel.setUsers(users);
                }


            }
            userInfo = null;
        }

    }


    public static final Parcelable.Creator<BatUgcContributionModel> CREATOR = new Parcelable.Creator<BatUgcContributionModel>() {
        @Override
        public BatUgcContributionModel createFromParcel(Parcel in) {
            return new BatUgcContributionModel(in);
        }

        @Override
        public BatUgcContributionModel[] newArray(int size) {
            return new BatUgcContributionModel[size];
        }
    };


    public HashMap<String, BatContributeModel> getFansContribute() {
        return fansContribute;
    }

    public void setFansContribute(HashMap<String, BatContributeModel> fansContribute) {
        this.fansContribute = fansContribute;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(fansContribute);
        dest.writeSerializable(userInfo);
    }
}
