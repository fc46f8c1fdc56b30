/*
 * Holds one account record and passes it through Android Parcels on top of BaseModel. The record
 * is a user id, diamond count, order id, pay time and source code. The Parcel constructor and
 * writeToParcel both handle the BaseModel part first through super. They then handle uid,
 * diamond_num, orderId, payTime and source in that order, so both must change together when a
 * field is added or moved.
 */
package com.brabevel.net.business.user.impls.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class AccountRecordModel extends BaseModel {
    private String uid;
    private int diamond_num;
    private String orderId;
    private String payTime;
    private int source;

    public AccountRecordModel() {
        super();
    }

    /**
     * super(in) must run first to consume the BaseModel part; reading uid before it would take
     * BaseModel's data as the uid.
     */
    protected AccountRecordModel(Parcel in) {
        super(in);
        uid = in.readString();
        diamond_num = in.readInt();
        orderId = in.readString();
        payTime = in.readString();
        source = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild AccountRecordModel objects and arrays from a
     * Parcel, using the Parcel constructor above.
     */
    public static final Parcelable.Creator<AccountRecordModel> CREATOR = new Parcelable.Creator<AccountRecordModel>() {
        @Override
        public AccountRecordModel createFromParcel(Parcel in) {
            return new AccountRecordModel(in);
        }

        @Override
        public AccountRecordModel[] newArray(int size) {
            return new AccountRecordModel[size];
        }
    };

    public int getDiamond_num() {
        return diamond_num;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getSource() {
        return source;
    }

    public String getUid() {
        return uid;
    }

    public void setDiamond_num(int diamond_num) {
        this.diamond_num = diamond_num;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads: the BaseModel part, then a string, an
        // int, two strings and an int.
        super.writeToParcel(dest, flags);
        dest.writeString(uid);
        dest.writeInt(diamond_num);
        dest.writeString(orderId);
        dest.writeString(payTime);
        dest.writeInt(source);
    }
}
