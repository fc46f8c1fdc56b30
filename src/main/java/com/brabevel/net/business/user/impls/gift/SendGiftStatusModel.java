/*
 * Carries three integer results of a gift send (times, status, count) on top of BaseModel and
 * round-trips them through an Android Parcel. The Parcel constructor and writeToParcel share one
 * order: the base fields, then times, status and count.
 */
package com.brabevel.net.business.user.impls.gift;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

public class SendGiftStatusModel extends BaseModel {

    int times;
    int status;
    int count;

    /**
     * These reads must follow the order used in writeToParcel, because Parcel values carry no
     * field names.
     */
    protected SendGiftStatusModel(Parcel in) {
        super(in);
        times = in.readInt();
        status = in.readInt();
        count = in.readInt();
    }

    public SendGiftStatusModel() {

    }

    public static final Creator<SendGiftStatusModel> CREATOR = new Creator<SendGiftStatusModel>() {
        @Override
        public SendGiftStatusModel createFromParcel(Parcel in) {
            return new SendGiftStatusModel(in);
        }

        @Override
        public SendGiftStatusModel[] newArray(int size) {
            return new SendGiftStatusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public int getStatus() {
        return status;
    }

    public int getTimes() {
        return times;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    /**
     * Adding a field means appending it here and reading it at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(times);
        parcel.writeInt(status);
        parcel.writeInt(count);
    }


}
