/*
 * Holds one account record's details and moves them through Android Parcels on top of BaseModel.
 * The details are the diamond count, target and target name, order id, pay time, source code,
 * tlkg_id, gift name key and count. writeToParcel writes the BaseModel part first through super,
 * then nine fields. The Parcel constructor reads the BaseModel part through super(in), then the
 * same nine fields in the same order. A Parcel is read by position, so adding, removing or
 * reordering a field means changing both methods together; otherwise every later value lands in
 * the wrong field.
 */
package com.brabevel.net.business.user.impls.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class AccountRecordDetailModel extends BaseModel {
    private int diamond_num;
    private String targetName;
    private String orderId;
    private String payTime;
    private int source;
    private String tlkg_id;
    private String target;
    private String giftNameKey;
    private int count;

    public AccountRecordDetailModel() {
        super();
    }

    /**
     * Reads ints for diamond_num, source and count and strings for the other six fields, matching
     * writeToParcel one to one.
     */
    protected AccountRecordDetailModel(Parcel in) {
        super(in);
        diamond_num = in.readInt();
        targetName = in.readString();
        orderId = in.readString();
        payTime = in.readString();
        source = in.readInt();
        tlkg_id = in.readString();
        target = in.readString();
        giftNameKey = in.readString();
        count = in.readInt();
    }

    /**
     * Declared in this class so that Android rebuilds this type, and arrays of it, through this
     * class's Parcel constructor rather than through BaseModel's.
     */
    public static final Parcelable.Creator<AccountRecordDetailModel> CREATOR = new Parcelable.Creator<AccountRecordDetailModel>() {
        @Override
        public AccountRecordDetailModel createFromParcel(Parcel in) {
            return new AccountRecordDetailModel(in);
        }

        @Override
        public AccountRecordDetailModel[] newArray(int size) {
            return new AccountRecordDetailModel[size];
        }
    };

    public int getCount() {
        return count;
    }

    public int getDiamond_num() {
        return diamond_num;
    }

    public String getGiftNameKey() {
        return giftNameKey;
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

    public String getTarget() {
        return target;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getTlkg_id() {
        return tlkg_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDiamond_num(int diamond_num) {
        this.diamond_num = diamond_num;
    }

    public void setGiftNameKey(String giftNameKey) {
        this.giftNameKey = giftNameKey;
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

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTlkg_id(String tlkg_id) {
        this.tlkg_id = tlkg_id;
    }

    /**
     * Returns 0 because the Parcel contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must stay first, because super(in) in the constructor reads the BaseModel
        // part before any field of this class.
        super.writeToParcel(dest, flags);
        dest.writeInt(diamond_num);
        dest.writeString(targetName);
        dest.writeString(orderId);
        dest.writeString(payTime);
        dest.writeInt(source);
        dest.writeString(tlkg_id);
        dest.writeString(target);
        dest.writeString(giftNameKey);
        dest.writeInt(count);
    }
}
