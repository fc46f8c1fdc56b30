/*
 * One selectable permission option, kept in the options list of both permission beans and returned
 * as a list by the option calls; it travels as a Parcelable inside those lists.
 */
package com.brabevel.net.business.setting.impls;

import android.os.Parcel;
import android.os.Parcelable;

import com.brabevel.net.business.system.model.BaseModel;

public class RightOptionModel extends BaseModel {
	

	private int right_services;
	private String right_name;
	private int id;
	private String nameKey;


	public int getRight_services() {
		return right_services;
	}
	
	public String getRight_name() {
		return right_name;
	}
	
	public int getId() {
		return id;
	}
	
	public String getNameKey() {
		return nameKey;
	}
	
	public void setRight_services(int right_services) {
		this.right_services = right_services;
	}
	public void setRight_name(String right_name) {
		this.right_name = right_name;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	
	public static final Parcelable.Creator<RightOptionModel> CREATOR = new Parcelable.Creator<RightOptionModel>() {
		@Override
		public RightOptionModel createFromParcel(Parcel source) {
			return new RightOptionModel(source);
		}

		@Override
		public RightOptionModel[] newArray(int size) {
			return new RightOptionModel[size];
		}
	};

	public RightOptionModel() {

	}

	/**
	 * Reads the base class data, then right_services, right_name, id and nameKey, the same order
	 * writeToParcel uses. The two must change together, or the fields shift and every later int
	 * and string is read from the wrong place.
	 */
	protected RightOptionModel(Parcel source) {
		super(source);
		right_services = source.readInt();
		right_name = source.readString();
		id = source.readInt();
		nameKey = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Calling super first keeps the base class block at the front, where the Parcel
		// constructor expects to find it.
		super.writeToParcel(dest, flags);
		dest.writeInt(right_services);
		dest.writeString(right_name);
		dest.writeInt(id);
		dest.writeString(nameKey);
	}
	
}
