/*
 * Holds a page of entries from an outside friend source together with lookup maps of user models,
 * vip levels and relations. After parsing, reForm joins each entry to its user through fuid and
 * stamps vip and relation onto that user, so callers of getList read complete entries. The list
 * travels by parcel as typed items and the maps as serializables.
 */
package com.brabevel.net.business.user.impls;

import android.os.Parcel;
import android.text.TextUtils;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ThirdUserListModel extends BaseModel {
    public ThirdUserListModel() {
    }

    /**
     * reForm looks up users by the entry's fuid, while vips and relations are looked up by the
     * found user's own uid.
     */
    HashMap<String, UserModel> users;
    ArrayList<ThirdUserMode> list;
    HashMap<String, Integer> vips;
    HashMap<String, Integer> relations;

    public ArrayList<ThirdUserMode> getList() {
        return list;
    }

    /**
     * 为了防止user对象带不回来
     */
    public void reForm() {
        // Null entries, entries whose fuid has no user, and every entry when users is null are
        // left unchanged. Vip and relation are set only when vips is non-null, each defaulting to
        // 0 when the uid has no entry. For example, vips {a:1} and relations {} give vip 1 and
        // relationship 0.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ThirdUserMode thirdUserMode = list.get(i);
                if (thirdUserMode == null) {
                    continue;
                }

                if (users == null) {
                    continue;
                }
                UserModel userModel = users.get(thirdUserMode.getFuid());
                if (userModel == null) {
                    continue;
                }
                if (vips != null) {
                    userModel.setVip(vips.get(userModel.getUid())==null?0:vips.get(userModel.getUid()));

                    userModel.setMyRelationShip(TextUtils.isEmpty(userModel.getUid()) || relations == null || relations.get(userModel.getUid()) == null ? 0 : relations.get(userModel.getUid()));
                }

                // The stored user is the same instance held in users, so its vip and relation
                // changes show through both.
                thirdUserMode.setUser(userModel);

            }
        }
    }

    /**
     * Reads the base fields, users, list, vips and relations in the order writeToParcel writes
     * them; the unchecked casts depend on that order.
     */
    protected ThirdUserListModel(Parcel in) {
        super(in);
        users = (HashMap<String, UserModel>) in.readSerializable();
        list = in.createTypedArrayList(ThirdUserMode.CREATOR);
        vips = (HashMap<String, Integer>) in.readSerializable();
        relations = (HashMap<String, Integer>) in.readSerializable();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(users);
        dest.writeTypedList(list);
        dest.writeSerializable(vips);
        dest.writeSerializable(relations);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThirdUserListModel> CREATOR = new Creator<ThirdUserListModel>() {
        @Override
        public ThirdUserListModel createFromParcel(Parcel in) {
            return new ThirdUserListModel(in);
        }

        @Override
        public ThirdUserListModel[] newArray(int size) {
            return new ThirdUserListModel[size];
        }
    };
}
