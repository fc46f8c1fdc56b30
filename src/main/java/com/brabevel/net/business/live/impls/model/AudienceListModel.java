/*
 * Holds a room's manager and audience lists as user id strings, plus maps from id to user and from
 * id to live status, passed between Android components through Parcel. getManagerList and
 * getAudienceList turn each id list into user objects: they look up each id in users, attach its
 * status from feature, and drop ids that have no user. The Parcel constructor and writeToParcel
 * must keep the same field order.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AudienceListModel extends BaseModel {
    private ArrayList<String> mangerList;
    private ArrayList<String> audienceList;
    private HashMap<String, UserModel> users;
    private HashMap<String, UserLiveStatueModel> feature;

    public AudienceListModel() {
    }

    protected AudienceListModel(Parcel in) {
        super(in);
        mangerList = in.createStringArrayList();
        feature = (HashMap<String, UserLiveStatueModel>) in.readSerializable();
        audienceList = in.createStringArrayList();
        users = (HashMap<String, UserModel>) in.readSerializable();
    }

    public static final Creator<AudienceListModel> CREATOR = new Creator<AudienceListModel>() {
        @Override
        public AudienceListModel createFromParcel(Parcel in) {
            return new AudienceListModel(in);
        }

        @Override
        public AudienceListModel[] newArray(int size) {
            return new AudienceListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(mangerList);
        dest.writeSerializable(feature);
        dest.writeStringList(audienceList);
        dest.writeSerializable(users);
    }


    /**
     * Keeps the order of mangerList and skips an id that has no entry in users. The returned
     * objects are the ones stored in users, so the status set here also changes them in the map.
     * An id absent from feature sets a null status.
     */
    public ArrayList<UserModel> getManagerList() {
        ArrayList<UserModel> realList = new ArrayList<>(0);
        if (mangerList != null && mangerList.size() > 0) {
            realList = new ArrayList<>(mangerList.size());
            for (int i = 0; i < mangerList.size(); i++) {

                UserModel userModel = users.get(mangerList.get(i));
                if (userModel != null) {
                    userModel.setUserLiveStatue(feature.get(mangerList.get(i)));
                    realList.add(userModel);
                }

            }
        }
        return realList;
    }

    /**
     * Example: audienceList [a, b, c] with users holding a and c returns [user a, user c], each
     * with its status from feature, and b is skipped. A null or empty audienceList gives an empty
     * list.
     */
    public ArrayList<UserModel> getAudienceList() {
        ArrayList<UserModel> realList = new ArrayList<>(0);
        if (audienceList != null && audienceList.size() > 0) {
            realList = new ArrayList<>(audienceList.size());
            for (int i = 0; i < audienceList.size(); i++) {
                String uid = audienceList.get(i);

                UserModel userModel = users.get(uid);
                if (userModel != null) {
                    userModel.setUserLiveStatue(feature.get(uid));
                    realList.add(userModel);
                }

            }
        }
        return realList;
    }
}
