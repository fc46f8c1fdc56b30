/*
 * Joins block records with the users they name by matching each record's uid to a key in users and
 * storing the record on that user. After assignment, the joined users in record order are the only
 * data kept, because users and list are then cleared.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class RoomBlackListModel extends BaseModel {

    private HashMap<String, RoomBlackUserModel> users;
    private ArrayList<RoomBlackModel> list;
    private ArrayList<RoomBlackUserModel> userList;

    public RoomBlackListModel() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side alone misreads
     * everything after the change.
     */
    protected RoomBlackListModel(Parcel in) {
        super(in);
        users = (HashMap<String, RoomBlackUserModel>) in.readSerializable();
        list = in.createTypedArrayList(RoomBlackModel.CREATOR);
        userList = in.createTypedArrayList(RoomBlackUserModel.CREATOR);
    }

    public static final Parcelable.Creator<RoomBlackListModel> CREATOR = new Parcelable.Creator<RoomBlackListModel>() {
        @Override
        public RoomBlackListModel createFromParcel(Parcel in) {
            return new RoomBlackListModel(in);
        }

        @Override
        public RoomBlackListModel[] newArray(int size) {
            return new RoomBlackListModel[size];
        }
    };

    @Override
    public void assignment() {
        if (list != null && users != null) {
            RoomBlackUserModel user;
            // A fresh list is built for each join. With records for uids 7 and 9 and users holding
            // only 9, it ends with one user whose block record is the uid 9 record.
            userList = new ArrayList<>();
            for (RoomBlackModel item : list) {
                user = users.get(item.getUid());
                // An unmatched uid is skipped, so userList holds no null elements.
                if (user != null) {
                    user.setBlack(item);
                    userList.add(user);
                }
            }
            // Clearing the sources makes any later call a no-op and leaves only userList to be
            // parceled.
            users = null;
            list = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(users);
        dest.writeTypedList(list);
        dest.writeTypedList(userList);
    }

    public ArrayList<RoomBlackUserModel> getUserList() {
        return userList;
    }
}
