/*
 * Pairs a diamond count with a list of GiftListItemModel entries and moves both through a Parcel
 * after the BaseModel part.
 */
package com.brabevel.net.business.user.impls.info;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.gift.GiftListItemModel;

import java.util.List;

public class AccountModel extends BaseModel {

    private int diamond;
    private List<GiftListItemModel> goodsList;

    public AccountModel() {
    }

    /**
     * createTypedArrayList rebuilds each entry with GiftListItemModel.CREATOR, matching
     * writeTypedList, which writes items without their class names. A null list written there
     * comes back as null here.
     */
    protected AccountModel(Parcel in) {
        super(in);
        diamond=in.readInt();
        goodsList=in.createTypedArrayList(GiftListItemModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDiamond() {
        return diamond;
    }

    public List<GiftListItemModel> getGoodsList() {
        return goodsList;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setGoodsList(List<GiftListItemModel> goodsList) {
        this.goodsList = goodsList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(diamond);
        // writeTypedList is paired with createTypedArrayList in the constructor, not with
        // readList.
        dest.writeTypedList(goodsList);
    }

    public static final Creator<AccountModel> CREATOR = new Creator<AccountModel>() {
        @Override
        public AccountModel createFromParcel(Parcel in) {
            return new AccountModel(in);
        }

        @Override
        public AccountModel[] newArray(int size) {
            return new AccountModel[size];
        }
    };
}
