/*
 * Holds the response of a third-party binding list query: one registration entry plus a list of
 * binding entries, both BindThirdModel. It is Parcelable on top of BaseModel, and writeToParcel
 * and the Parcel constructor handle the same sequence in the same order: base data first, then the
 * single entry, then the list.
 */
package com.brabevel.net.business.login.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

import java.util.ArrayList;

/**
 * @Description: 查询第三方绑定列表返回的实体类
 */
public class BindThirdListModel extends BaseModel {
    //注册信息
    BindThirdModel registerMessage;
    //绑定信息
    ArrayList<BindThirdModel> bindingRelation;

    public ArrayList<BindThirdModel> getBindingRelation() {
        return bindingRelation;
    }

    public BindThirdModel getRegisterMessage() {
        return registerMessage;
    }

    public void setBindingRelation(ArrayList<BindThirdModel> bindingRelation) {
        this.bindingRelation = bindingRelation;
    }

    public void setRegisterMessage(BindThirdModel registerMessage) {
        this.registerMessage = registerMessage;
    }

    public BindThirdListModel() {
    }

    /**
     * The reads must mirror writeToParcel step for step; swapping the entry and the list would
     * make each read consume bytes meant for the other.
     */
    protected BindThirdListModel(Parcel in) {
        super(in);
        this.registerMessage = in.readParcelable(BindThirdModel.class.getClassLoader());
        this.bindingRelation = in.createTypedArrayList(BindThirdModel.CREATOR);
    }

    public static final Parcelable.Creator<BindThirdListModel> CREATOR = new Parcelable.Creator<BindThirdListModel>() {
        @Override
        public BindThirdListModel createFromParcel(Parcel source) {
            return new BindThirdListModel(source);
        }

        @Override
        public BindThirdListModel[] newArray(int size) {
            return new BindThirdListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.registerMessage, flags);
        // writeTypedList writes a length marker before the elements, so a null list comes back
        // from createTypedArrayList as null rather than empty.
        dest.writeTypedList(this.bindingRelation);
    }
}
