/*
 * Describes one mic slot: who sings, with whom, which song, how the song is split, and the stream
 * addresses used while singing. Raw ids (uid, chorusUid, songId) arrive alongside resolved
 * objects. Other models in this package, such as MaiListModel and ListMaiInfoModel, fill user,
 * chorusUser and song from lookup maps by those ids. The parcel layout follows the writeToParcel
 * order rather than the field declarations, so the parcel constructor must mirror it exactly.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;

public class MaiInfoModel extends BaseModel {

	private String maiId;
	private int maiType; // 小麦1、小麦2、大游
	private int singType; // 对唱、混唱、独唱
	private int selectionSegment; // 选段
	private int isUnlimit; // 是否有时间限制
	private int len; // 收藏或点歌总数(对应全局通知)
	private String songId;
	/**
	 * Filled from songId by MaiListModel's assignment or copied in by MaiDetail; null unless a
	 * setter or a parcel supplies it.
	 */
	private KSongModel song;
	/**
	 * Resolved from uid; chorusUser below is resolved from chorusUid the same way.
	 */
	private UserModel user;
	private UserModel chorusUser;
	private String uid;
	private String chorusUid;
	private ArrayList<String> list; // 选段列表
	private int status; //0 未点歌 1点歌带麦上 2 接受邀唱 3拒绝邀唱 4 不在麦上
	private int chorusLen;
	private int songType;
	private String isJoin; //*1 加入*2 已加入*3 不可加入  -1删除（如查询的mai不存在）
	private String playUrl;
	private String pushUrl;
	/**
	 * Parcelled as a single byte: 1 for true, 0 for false.
	 */
	private boolean isStarted;
	private String controlSingId;//主播端处理
	
	public KSongModel getSong() {
		return song;
	}
	public void setSong(KSongModel song) {
		this.song = song;
	}
	public UserModel getUser() {
		return user;
	}
	public void setUser(UserModel user) {
		this.user = user;
	}
	public String getMaiId() {
		return maiId;
	}
	public void setMaiId(String maiId) {
		this.maiId = maiId;
	}
	public int getMaiType() {
		return maiType;
	}
	public void setMaiType(int maiType) {
		this.maiType = maiType;
	}
	public int getSingType() {
		return singType;
	}
	public void setSingType(int singType) {
		this.singType = singType;
	}
	public int getSelectionSegment() {
		return selectionSegment;
	}
	public void setSelectionSegment(int selectionSegment) {
		this.selectionSegment = selectionSegment;
	}
	public int getIsUnlimit() {
		return isUnlimit;
	}
	public void setIsUnlimit(int isUnlimit) {
		this.isUnlimit = isUnlimit;
	}
	
	
	public ArrayList<String> getList() {
		return list;
	}
	public void setList(ArrayList<String> list) {
		this.list = list;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getChorusUid() {
		return chorusUid;
	}
	public void setChorusUid(String chorusUid) {
		this.chorusUid = chorusUid;
	}
	
	public UserModel getChorusUser() {
		return chorusUser;
	}
	public void setChorusUser(UserModel chorusUser) {
		this.chorusUser = chorusUser;
	}
	
	
	public int getChorusLen() {
		return chorusLen;
	}
	public void setChorusLen(int chorusLen) {
		this.chorusLen = chorusLen;
	}
	
	
	public String getControlSingId() {
		return controlSingId;
	}
	public void setControlSingId(String controlSingId) {
		this.controlSingId = controlSingId;
	}
	/**
	 * Static accessor returning the same CREATOR instance the Parcelable machinery uses.
	 */
	public static Creator<MaiInfoModel> getCREATOR() {
		return CREATOR;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	public int getSongType() {
		return songType;
	}
	public void setSongType(int songType) {
		this.songType = songType;
	}
	
	
	public String getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}
	
	
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public String getPushUrl() {
		return pushUrl;
	}
	public void setPushUrl(String pushUrl) {
		this.pushUrl = pushUrl;
	}
	
	public boolean isStarted() {
		return isStarted;
	}
	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}
	
	
	public String getSongId() {
		return songId;
	}
	public void setSongId(String songId) {
		this.songId = songId;
	}
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	
	public int getLen() {
		return len;
	}
	public void setLen(int len) {
		this.len = len;
	}
	// Parcelable
	public static final Creator<MaiInfoModel> CREATOR = new Creator<MaiInfoModel>() {

		public MaiInfoModel createFromParcel(Parcel source) {
			return new MaiInfoModel(source);
		}

		public MaiInfoModel[] newArray(int size) {
			return new MaiInfoModel[size];
		}
	};

	public MaiInfoModel() {
	}

	/**
	 * Reads in writeToParcel order: strings and ints first, then the segment list, the three
	 * nested Parcelables, the started flag, and len last.
	 */
	protected MaiInfoModel(Parcel in) {
		super(in);
		maiId = in.readString();
		pushUrl = in.readString();
		playUrl = in.readString();
		isUnlimit = in.readInt();
		singType = in.readInt();
		songType = in.readInt();
		maiType = in.readInt();
		chorusLen = in.readInt();
		isJoin = in.readString();
		uid = in.readString();
		chorusUid = in.readString();
		songId = in.readString();
		controlSingId = in.readString();
		status = in.readInt();
		// createStringArrayList returns null when a null list was written, so list can be null
		// after a round trip.
		list = in.createStringArrayList();
		selectionSegment = in.readInt();
		user = in.readParcelable(UserModel.class.getClassLoader());
		chorusUser = in.readParcelable(UserModel.class.getClassLoader());
		song = in.readParcelable(KSongModel.class.getClassLoader());
		// Any non-zero byte counts as started; writeToParcel only writes 1 or 0.
		isStarted = in.readByte() != 0;
		len = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(maiId);
		dest.writeString(pushUrl);
		dest.writeString(playUrl);
		dest.writeInt(isUnlimit);
		dest.writeInt(singType);
		dest.writeInt(songType);
		dest.writeInt(maiType);
		dest.writeInt(chorusLen);
		dest.writeString(isJoin);
		dest.writeString(uid);
		dest.writeString(chorusUid);
		dest.writeString(songId);
		dest.writeString(controlSingId);
		dest.writeInt(status);
		dest.writeStringList(list);
		dest.writeInt(selectionSegment);
		dest.writeParcelable(user, flags);
		dest.writeParcelable(chorusUser, flags);
		dest.writeParcelable(song, flags);
		// Example: isStarted true is written as 1 and reads back as true because 1 != 0.
		dest.writeByte((byte) (isStarted ? 1 : 0));
		// len is appended after the flag. New fields should go after it in both methods so
		// existing positions stay unchanged.
		dest.writeInt(len);
	}

}
