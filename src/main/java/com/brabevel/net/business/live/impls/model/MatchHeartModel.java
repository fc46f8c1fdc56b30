/*
 * Carries a match result for a room: the room id, two integer codes for state and relation, and
 * the matched user. It is Parcelable, with the base state written first.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

public class MatchHeartModel extends BaseModel {
	
	String roomId;
	int state;
	int relation;
	/**
	 * Nested Parcelable, written with its class name so a null user survives the round trip.
	 */
	UserModel user;
	
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	// Parcelable
	public static final Creator<MatchHeartModel> CREATOR = new Creator<MatchHeartModel>() {

		public MatchHeartModel createFromParcel(Parcel source) {
			return new MatchHeartModel(source);
		}

		public MatchHeartModel[] newArray(int size) {
			return new MatchHeartModel[size];
		}
	};

	public MatchHeartModel() {
	}

	/**
	 * Reads roomId, state, relation and user in the same order writeToParcel writes them.
	 */
	protected MatchHeartModel(Parcel in) {
		super(in);
		roomId = in.readString();
		state = in.readInt();
		relation = in.readInt();
		user = in.readParcelable(UserModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(roomId);
		dest.writeInt(state);
		dest.writeInt(relation);
		dest.writeParcelable(user, flags);
	}

	/**
	 * Returns the same CREATOR instance used by the Parcelable machinery.
	 */
	public static Creator<MatchHeartModel> getCREATOR() {
		return CREATOR;
	}

	
}
