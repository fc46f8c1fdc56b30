/*
 * Carries a list of user objects and a map from user id to live status. getList attaches each
 * user's status before returning the list.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoruserListModel extends BaseModel {
    private HashMap<String,UserLiveStatueModel> right;
    private ArrayList<UserModel> list;

    public ChoruserListModel() {

    }

    /**
     * Order must match writeToParcel: base fields, then the status map, then the typed user list.
     */
    protected ChoruserListModel(Parcel in) {
        super(in);
        right = (HashMap<String, UserLiveStatueModel>) in.readSerializable();
        list = in.createTypedArrayList(UserModel.CREATOR);
    }

    public static final Creator<ChoruserListModel> CREATOR = new Creator<ChoruserListModel>() {
        @Override
        public ChoruserListModel createFromParcel(Parcel in) {
            return new ChoruserListModel(in);
        }

        @Override
        public ChoruserListModel[] newArray(int size) {
            return new ChoruserListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(right);
        dest.writeTypedList(list);
    }

    public HashMap<String, UserLiveStatueModel> getRight() {
        return right;
    }

    public void setRight(HashMap<String, UserLiveStatueModel> right) {
        this.right = right;
    }

    public void setList(ArrayList<UserModel> list) {
        this.list = list;
    }

    /**
     * Updates the stored items in place and returns the same list, not a copy, so callers see the
     * change on later calls too. Null items are skipped. A user whose uid has no entry in right
     * gets a null status, replacing any earlier one.
     */
    public ArrayList<UserModel> getList() {
        if (list!=null&&list.size()>0){
            for (int i=0;i<list.size();i++){
                UserModel  item=list.get(i);
                if (item!=null){

                    item.setUserLiveStatue(right.get(item.getUid()));
                }
            }
        }
        return list;
    }
}
