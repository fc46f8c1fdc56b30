/*
 * Adds two long uid values on top of BaseModel's fields and makes the whole object parcelable. The
 * superclass writes and reads its own part of the Parcel first, and the two longs follow in a
 * fixed order.
 */
package com.brabevel.im.msg.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class LiveContributionModel extends BaseModel {
    long uid1;
    long uid2;

    public long getUid1() {
        return uid1;
    }

    public void setUid1(long uid1) {
        this.uid1 = uid1;
    }

    public long getUid2() {
        return uid2;
    }

    public void setUid2(long uid2) {
        this.uid2 = uid2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseModel part must come before uid1 and uid2, because the constructor calls
        // super(in) before reading them; moving this call would shift every later read.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.uid1);
        dest.writeLong(this.uid2);

    }

    public LiveContributionModel() {
    }

    protected LiveContributionModel(Parcel in) {
        super(in);
        // uid1 is read before uid2 to mirror writeToParcel; an unset uid travels as 0.
        this.uid1 = in.readLong();
        this.uid2 = in.readLong();
    }

    public static final Parcelable.Creator<LiveContributionModel> CREATOR = new Parcelable.Creator<LiveContributionModel>() {
        @Override
        public LiveContributionModel createFromParcel(Parcel source) {
            return new LiveContributionModel(source);
        }

        @Override
        public LiveContributionModel[] newArray(int size) {
            return new LiveContributionModel[size];
        }
    };
}
