/*
 * Holds a count plus one nested sing-list entry. On assignment it pushes the entry's song, status
 * and user lookups into its MaiInfoModel, so callers can read a fully linked record from
 * getMaiInfo().getMai(). ListMaiInfoModel.assignment runs the base step first, then delegates to
 * MaiDetail.assignment when maiInfo is present. Both classes parcel their base state first and
 * then their own fields. Each parcel constructor reads its fields in exactly the order
 * writeToParcel writes them.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.HashMap;

public class ListMaiInfoModel extends BaseModel {
	
	private int len;
	private MaiDetail maiInfo;

	
	public int getLen() {
		return len;
	}
	public void setLen(int len) {
		this.len = len;
	}
	
	/**
	 *  @description 唱单明细内部类
	 * */
	public static class MaiDetail extends BaseModel{

		KSongModel song;
		/**
		 * Keyed by user id; assignment looks up both the lead singer and the chorus partner in
		 * this one map.
		 */
		HashMap<String, UserModel> user;
		int status;
		MaiInfoModel mai;
		

		public MaiDetail() {}
		

		public MaiInfoModel getMai() {
			return mai;
		}
		public void setMai(MaiInfoModel mai) {
			this.mai = mai;
		}
		public KSongModel getSong() {
			return song;
		}
		public void setSong(KSongModel song) {
			this.song = song;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public HashMap<String, UserModel> getUser() {
				return user;
		}
		public void setUser(HashMap<String, UserModel> user) {
			this.user = user;
		}
	    

		/**
		 * 实现的目标:
		 * 1. 歌单下歌曲信息匹配
		 * 2. 歌单下用户信息匹配
		 * */
		@Override
	    public void assignment() {
	        super.assignment();
	        if (mai != null) {
	        	// Song and status are copied even when the user map is null, so whenever mai
	        	// exists these two follow the detail after assignment.
	        	mai.setSong(song);
	        	mai.setStatus(status);
	        	// Lookups replace whatever user and chorusUser mai already held. With mai uid "a",
	        	// chorus uid "b" and a map holding only "a", mai gets that user and a null chorus
	        	// user.
	        	if (user != null) {
		            mai.setUser(user.get(mai.getUid()));
		            mai.setChorusUser(user.get(mai.getChorusUid()));
				}
	        }
	    }


	    // Parcelable
	    public static final Creator<MaiDetail> CREATOR = new Creator<MaiDetail>() {

	    	public MaiDetail createFromParcel(Parcel source) {
	    		return new MaiDetail(source);
	    	}

	    	public MaiDetail[] newArray(int size) {
	    		return new MaiDetail[size];
	    	}
		};

		protected MaiDetail(Parcel in) {
			super(in);
			song = (KSongModel) in.readParcelable(KSongModel.class.getClassLoader());
			// The map is read back through Java serialization and cast without a generic check, so
			// its key and value types are not verified here.
			user = (HashMap<String, UserModel>) in.readSerializable();
			status = in.readInt();
			mai = (MaiInfoModel) in.readParcelable(MaiInfoModel.class.getClassLoader());
		}



		@Override
		public int describeContents() {
			return 0;
		}


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			// Order must match MaiDetail(Parcel): song, user map, status, mai. Swapping two writes
			// would misread every later field.
			dest.writeParcelable(song, flags);
			dest.writeSerializable(user);
			dest.writeInt(status);
			dest.writeParcelable(mai, flags);
		}
	}
	// Parcelable
	public static final Creator<ListMaiInfoModel> CREATOR = new Creator<ListMaiInfoModel>() {

		public ListMaiInfoModel createFromParcel(Parcel source) {
			return new ListMaiInfoModel(source);
		}

		public ListMaiInfoModel[] newArray(int size) {
			return new ListMaiInfoModel[size];
		}
	};

	protected ListMaiInfoModel(Parcel in) {
		super(in);
		len = in.readInt();
		maiInfo = (MaiDetail) in.readParcelable(MaiDetail.class.getClassLoader());
	}

	public ListMaiInfoModel() {}


	@Override
	public int describeContents() {
		return 0;
	}

	public MaiDetail getMaiInfo() {
		return maiInfo;
	}

	public void setMaiInfo(MaiDetail maiInfo) {
		this.maiInfo = maiInfo;
	}
	@Override
	public void assignment() {
		super.assignment();
		// Without maiInfo there is nothing to link, so only the base assignment runs.
		if (maiInfo != null) {
			maiInfo.assignment();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// len precedes maiInfo in the parcel, matching the read order in the parcel constructor.
		dest.writeInt(len);
		dest.writeParcelable(maiInfo, flags);
	}
	
}
