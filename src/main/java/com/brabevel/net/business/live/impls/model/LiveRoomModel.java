/*
 * Carries one live room's settings and display data, including its owner, current mic entry and
 * online song list, and moves them across process boundaries as a Parcelable. There is no linking
 * logic here; the model is filled through setters or by reading a parcel. The parcel layout
 * follows the write calls, not the field declarations: maiInfo sits between maiCount and
 * contribute, and password comes last.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class LiveRoomModel extends BaseModel {

	private int playModel;
	private int num;
	private String roomCover;
	private long updateTime;
	private String roomId;
	private String roomName;
	private String uid;
	private String roomBulletin;
	private int roomUserNumber;
	private int maiCount;
	private int accessModel;
	private int sex; //"房间类型 0为普通房间（合唱房），1为同城房间，默认为0"
	private float contribute;
	private UserModel user;
	private String password;
	private String starName;
	private int roomStatus;
	/**
	 * Single mic entry, parcelled as a nested Parcelable right after maiCount.
	 */
	private MaiInfoModel maiInfo;

	/**
	 * May be null; writeTypedList and createTypedArrayList carry a null list through a parcel as
	 * null rather than as an empty list.
	 */
	private ArrayList<ChorusOnlineSong> songList;

	public String getRoomName() {
		return roomName;
	}
	
	public UserModel getUser() {
		return user;
	}
	public void setUser(UserModel user) {
		this.user = user;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getRoomBulletin() {
		return roomBulletin;
	}
	public void setRoomBulletin(String roomBulletin) {
		this.roomBulletin = roomBulletin;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public int getPlayModel() {
		return playModel;
	}
	public void setPlayModel(int playModel) {
		this.playModel = playModel;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getRoomCover() {
		return roomCover;
	}
	public void setRoomCover(String roomCover) {
		this.roomCover = roomCover;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public String getRoomId() {
		return roomId;
	}
	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}
	
	public int getRoomUserNumber() {
		return roomUserNumber;
	}

	public void setRoomUserNumber(int roomUserNumber) {
		this.roomUserNumber = roomUserNumber;
	}

	public int getMaiCount() {
		return maiCount;
	}

	public void setMaiCount(int maiCount) {
		this.maiCount = maiCount;
	}

	public float getContribute() {
		return contribute;
	}

	public void setContribute(float contribute) {
		this.contribute = contribute;
	}

	public int getAccessModel() {
		return accessModel;
	}

	public void setAccessModel(int accessModel) {
		this.accessModel = accessModel;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public ArrayList<ChorusOnlineSong> getSongList() {
		return songList;
	}

	public void setSongList(ArrayList<ChorusOnlineSong> songList) {
		this.songList = songList;
	}

	public MaiInfoModel getMaiInfo() {
		return maiInfo;
	}

	public void setMaiInfo(MaiInfoModel maiInfo) {
		this.maiInfo = maiInfo;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getRoomStatus() {
		return roomStatus;
	}

	public void setRoomStatus(int roomStatus) {
		this.roomStatus = roomStatus;
	}

	// Parcelable
	public static final Creator<LiveRoomModel> CREATOR = new Creator<LiveRoomModel>() {

		public LiveRoomModel createFromParcel(Parcel source) {
			return new LiveRoomModel(source);
		}

		public LiveRoomModel[] newArray(int size) {
			return new LiveRoomModel[size];
		}
	};

	/**
	 * Each read mirrors one write in writeToParcel at the same position. Adding a field means
	 * appending it to both methods at matching positions; otherwise every later value shifts onto
	 * the wrong field.
	 */
	protected LiveRoomModel(Parcel in) {
		super(in);
		playModel = in.readInt();
		num = in.readInt();
		roomCover = in.readString();
		updateTime = in.readLong();
		roomId = in.readString();
		roomName = in.readString();
		uid = in.readString();
		roomBulletin = in.readString();
		roomUserNumber = in.readInt();
		maiCount = in.readInt();
		// Read with the MaiInfoModel class loader so the class named in the parcel can be found
		// and its creator used.
		maiInfo = in.readParcelable(MaiInfoModel.class.getClassLoader());
		contribute =in.readFloat();
		user = in.readParcelable(UserModel.class.getClassLoader());
		starName = in.readString();
		// Uses ChorusOnlineSong.CREATOR directly, so unlike the readParcelable fields the list
		// elements carry no class name in the parcel.
		songList = in.createTypedArrayList(ChorusOnlineSong.CREATOR);
		sex = in.readInt();
		roomStatus = in.readInt();
		accessModel = in.readInt();
		password = in.readString();
	}

	public LiveRoomModel() {
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base class writes its state first; the parcel constructor calls super(in) first for
		// the same reason.
		super.writeToParcel(dest, flags);
		dest.writeInt(playModel);
		dest.writeInt(num);
		dest.writeString(roomCover);
		dest.writeLong(updateTime);
		dest.writeString(roomId);
		dest.writeString(roomName);
		dest.writeString(uid);
		dest.writeString(roomBulletin);
		dest.writeInt(roomUserNumber);
		dest.writeInt(maiCount);
		// Nested objects go through writeParcelable, which records the class name and lets a null
		// value be written and read back as null.
		dest.writeParcelable(maiInfo, flags);
		dest.writeFloat(contribute);
		dest.writeParcelable(user, flags);
		dest.writeString(starName);
		dest.writeTypedList(songList);
		dest.writeInt(sex);
		dest.writeInt(roomStatus);
		dest.writeInt(accessModel);
		// password is the final field and is read last in the constructor; new fields belong after
		// it in both methods.
		dest.writeString(password);
	}

}
