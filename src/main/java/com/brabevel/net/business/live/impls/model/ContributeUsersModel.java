/*
 * Builds a user list from contribution entries. assignment looks up each entry's uid in users,
 * attaches the live status from managers when that map exists, sets the entry's value, and appends
 * the user to userList. Once both inputs are present and processed, the source maps and list are
 * set to null and only userList remains. getUsers and setUsers work on that list.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ContributeUsersModel extends BaseModel {
    /**
     * Starts empty and is filled by assignment, or replaced by the parcel or by setUsers.
     */
    ArrayList<UserModel> userList =new ArrayList<>();
    ArrayList<ContributeBean> contributions;

    HashMap<String,UserModel> users;
    HashMap<String,UserLiveStatueModel> managers;


    public ContributeUsersModel() {
    }

    protected ContributeUsersModel(Parcel in) {
        super(in);
        userList = in.createTypedArrayList(UserModel.CREATOR);
        contributions = in.createTypedArrayList(ContributeBean.CREATOR);
        users = (HashMap<String, UserModel>) in.readSerializable();
        managers = (HashMap<String, UserLiveStatueModel>) in.readSerializable();
    }

    public static final Creator<ContributeUsersModel> CREATOR = new Creator<ContributeUsersModel>() {
        @Override
        public ContributeUsersModel createFromParcel(Parcel in) {
            return new ContributeUsersModel(in);
        }

        @Override
        public ContributeUsersModel[] newArray(int size) {
            return new ContributeUsersModel[size];
        }
    };

    @Override
    public void assignment() {
        super.assignment();
        if (contributions!=null&&users!=null){
            for(ContributeBean item :contributions){

                UserModel user = users.get(item.uid);
                if (user!=null){
                    // When managers is absent the status stays unchanged, whereas a missing key in
                    // managers sets it to null.
                    if (managers!=null){
                user.setUserLiveStatue(managers.get(item.uid));
                    }

                    user.setValue(item.value);
                    userList.add(user);
                }
            }
            managers=null;
            contributions=null;
            users=null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(userList);
        dest.writeTypedList(contributions);
        dest.writeSerializable(users);
        dest.writeSerializable(managers);
    }

    public ArrayList<UserModel> getUsers() {
        return userList;
    }

    public void setUsers(ArrayList<UserModel> users) {
        this.userList = users;
    }

    /**
     * One contribution record, a user id and a float amount, parcelled in the order uid then
     * value.
     */
    public static class ContributeBean implements Parcelable {
        private String uid;
        private float value;

        public ContributeBean() {
        }

        protected ContributeBean(Parcel in) {
            uid = in.readString();
            value = in.readFloat();
        }

        public static final Creator<ContributeBean> CREATOR = new Creator<ContributeBean>() {
            @Override
            public ContributeBean createFromParcel(Parcel in) {
                return new ContributeBean(in);
            }

            @Override
            public ContributeBean[] newArray(int size) {
                return new ContributeBean[size];
            }
        };

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public float getValue() {
            return value;
        }

        public void setValue(float value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeFloat(value);
        }
    }
}
