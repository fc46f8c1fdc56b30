/*
 * Result of a single permission check, read through CheckRightResponse and passable between
 * Android components as a Parcelable.
 */
package com.brabevel.net.business.setting.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class CheckRightModel extends BaseModel {
	
	/**
	 * 1 means the permission is granted; CheckRightResponse treats any other value, including 0,
	 * as denied.
	 */
	private int right;
	private String tips;
	private String tips_key;
	
	public int getRight() {
		return right;
	}
	
	public String getTips() {
		return tips;
	}
	
	public String getTips_key() {
		return tips_key;
	}
	
	public static final Parcelable.Creator<CheckRightModel> CREATOR = new Parcelable.Creator<CheckRightModel>() {
		@Override
		public CheckRightModel createFromParcel(Parcel source) {
			return new CheckRightModel(source);
		}

		@Override
		public CheckRightModel[] newArray(int size) {
			return new CheckRightModel[size];
		}
	};

	public CheckRightModel() {

	}

	/**
	 * Reads in exactly the order writeToParcel writes: the base class data, then right, tips,
	 * tips_key. Changing one side without the other corrupts every later field.
	 */
	protected CheckRightModel(Parcel source) {
		super(source);
		right = source.readInt();
		tips = source.readString();
		tips_key = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(right);
		dest.writeString(tips);
		dest.writeString(tips_key);
	}
}
