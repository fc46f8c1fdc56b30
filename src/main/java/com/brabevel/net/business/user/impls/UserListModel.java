/*
 * Holds a page of user models plus uid-keyed maps of vip levels and relations. reForm pairs each
 * user with its relation into rUser, which getrUser returns, so rUser is filled only after reForm;
 * UserListResponse calls it after its base assignment. All fields, including start, travel by
 * parcel.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 为了防止user对象带不回来
 */
public class UserListModel extends BaseModel {
    public UserListModel() {
    }

    /**
     * Both maps are keyed by user uid, and either may be null.
     */
    HashMap<String, Integer> relations;
    ArrayList<UserModel> users;
    ArrayList<UserRelationModel> rUser;
    HashMap<String, Integer> vips;
    int start;

    public int getStart() {
        return start;
    }

    public ArrayList<UserRelationModel> getrUser() {
        return rUser;
    }


    /**
     * Starts rUser afresh on each call, so a null users list leaves it empty and repeat calls
     * don't add duplicates. Null users are skipped. Vip is overwritten only when vips has the uid;
     * otherwise the user keeps its own value. Relation defaults to 0 when relations lacks the uid
     * and is not set at all when relations is null. Example: users [a, b] with relations {a:3}
     * give rUser [a with 3, b with 0].
     */
    public void reForm() {
        rUser = new ArrayList();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                UserModel userModel = users.get(i);
                if (userModel == null) {
                    continue;
                }

                if (vips!=null&&vips.containsKey(userModel.getUid())) {
                    userModel.setVip(vips.get(userModel.getUid()));
                }
                UserRelationModel userRelationModel = new UserRelationModel();
                userRelationModel.setUser(userModel);
                if (relations!=null) {
                    userRelationModel.setRelation(relations.get(userModel.getUid()) == null ? 0 : relations.get(userModel.getUid()));
                }
                rUser.add(userRelationModel);

            }
        }
    }

    /**
     * Reads the base fields, users, rUser, the two maps and start, in the order writeToParcel
     * uses; start is last on both sides.
     */
    protected UserListModel(Parcel in) {
        super(in);
        users = in.createTypedArrayList(UserModel.CREATOR);
        rUser = in.createTypedArrayList(UserRelationModel.CREATOR);
        vips = (HashMap<String, Integer>) in.readSerializable();
        relations = (HashMap<String, Integer>) in.readSerializable();

        start = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(users);
        dest.writeTypedList(rUser);
        dest.writeSerializable(vips);
        dest.writeSerializable(relations);

        dest.writeInt(start);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserListModel> CREATOR = new Creator<UserListModel>() {
        @Override
        public UserListModel createFromParcel(Parcel in) {
            return new UserListModel(in);
        }

        @Override
        public UserListModel[] newArray(int size) {
            return new UserListModel[size];
        }
    };
}
