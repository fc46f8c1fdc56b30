/*
 * Turns a server mic list with separate user and song lookup tables into self-contained
 * MaiInfoModel entries. assignment walks the list once, attaches the lead and chorus users by id
 * and the song by songId, and applies live-status data from the right map to each matched user. It
 * then drops the user and song maps, so a second assignment links nothing and a later parcel
 * carries null maps.
 */
package com.brabevel.net.business.live.impls.model;

import android.os.Parcel;

import com.brabevel.net.business.karaoke.impls.KSongModel;
import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

public class MaiListModel extends BaseModel {

	ArrayList<MaiInfoModel> list;
	HashMap<String, UserModel> user;
	HashMap<String, KSongModel> song;

	/**
	 * Live-status entries keyed by user id; set onto each matched UserModel during assignment.
	 */
	HashMap<String, UserLiveStatueModel> right;

	public ArrayList<MaiInfoModel> getList() {
		return list;
	}

	public void setList(ArrayList<MaiInfoModel> list) {
		this.list = list;
	}


	@Override
	public void assignment() {
		super.assignment();
		if (list != null) {
			for (MaiInfoModel maiInfoModel : list) {
				
				// 为 user 赋值
				if (user != null) {
					// 主唱
					UserModel cur_user = user.get(maiInfoModel.getUid());
					if (cur_user != null) {
						// The status is set on the UserModel object taken from the map, so a user
						// who appears in several entries shares one object and one status.
						if (right != null) cur_user.setUserLiveStatue(right.get(cur_user.getUid()));
						maiInfoModel.setUser(cur_user);
					}
					// 合唱
					UserModel chorusUser = user.get(maiInfoModel.getChorusUid());
					if (chorusUser != null) {
						if (right != null) chorusUser.setUserLiveStatue(right.get(chorusUser.getUid()));
						maiInfoModel.setChorusUser(chorusUser);
					}
				}
				// 为 song 赋值
				if (song != null) {
					KSongModel cur_song = song.get(maiInfoModel.getSongId());
					// Unlike the user branch, a missing songId key sets song to null, overwriting
					// any earlier value.
					maiInfoModel.setSong(cur_song);
				}
			}
			// Cleared only when list is non-null; with a null list both maps are kept.
			user = null;
			song = null;
		}

	}

	// Parcelable
	public static final Creator<MaiListModel> CREATOR = new Creator<MaiListModel>() {

		public MaiListModel createFromParcel(Parcel source) {
			return new MaiListModel(source);
		}

		public MaiListModel[] newArray(int size) {
			return new MaiListModel[size];
		}
	};

	protected MaiListModel(Parcel in) {
		super(in);
		list = in.createTypedArrayList(MaiInfoModel.CREATOR);
		user = (HashMap<String, UserModel>) in.readSerializable();
		song = (HashMap<String, KSongModel>) in.readSerializable();
	}

	public MaiListModel() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeTypedList(list);
		dest.writeSerializable(user);
		dest.writeSerializable(song);
	}

}
