/*
 * Holds one timed mic event record: its creator, response time, event type, id and creation date
 * as text. It is parcelled with the base state first.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;

public class MaiTimeDetailInfo extends BaseModel {
	/**
	 * Distinct from the static CREATOR constant; Java field names are case-sensitive.
	 */
	private String creator; // 创建者
	private int responseTime;
	private String eventType; // 对应的eventType
	private String id;
	/**
	 * Kept as a string; no parsing or format check is done here.
	 */
	private String createDate;

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public int getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(int responseTime) {
		this.responseTime = responseTime;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	// Parcelable
	public static final Creator<MaiTimeDetailInfo> CREATOR = new Creator<MaiTimeDetailInfo>() {

		public MaiTimeDetailInfo createFromParcel(Parcel source) {
			return new MaiTimeDetailInfo(source);
		}

		public MaiTimeDetailInfo[] newArray(int size) {
			return new MaiTimeDetailInfo[size];
		}
	};

	/**
	 * Field order here must stay identical to writeToParcel, or the strings and the int shift onto
	 * the wrong fields.
	 */
	protected MaiTimeDetailInfo(Parcel in) {
		super(in);
		creator = in.readString();
		responseTime = in.readInt();
		eventType = in.readString();
		id = in.readString();
		createDate = in.readString();
	}

	public MaiTimeDetailInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(creator);
		dest.writeInt(responseTime);
		dest.writeString(eventType);
		dest.writeString(id);
		dest.writeString(createDate);
	}

}
