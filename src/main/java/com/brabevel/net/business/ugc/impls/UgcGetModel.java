/*
 * Holds a decoded UGC fetch result: lists of UgcModel plus maps of users and record lists keyed by
 * id strings. The list getters join lazily, so each call walks its list and writes the looked-up
 * UserModel and UgcRecordModel objects onto the entries before returning them; the setters only
 * store references.
 */
package com.brabevel.net.business.ugc.impls;

import android.text.TextUtils;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.Map;

public class UgcGetModel extends BaseModel{
	
	public Map<String, UgcRecordModel> recordLists;
	public ArrayList<UgcModel> songUgcs;
	public ArrayList<UgcModel> ugcs;
	public Map<String, UserModel> users;
	public Map<String, UgcRecordModel> getRecordLists() {
		return recordLists;
	}
	public ArrayList<UgcModel> getSongUgcs() {
		// Returns null if songUgcs was never set; only the owner user is attached here, not accompany or
		// chorus users.
		if(songUgcs == null) return null;
		for (UgcModel ugcModel : songUgcs) {
			if(users != null) ugcModel.setUserModel(users.get(ugcModel.getUserId()));
		}
		return songUgcs;
	}
	public ArrayList<UgcModel> getUgcs() {
		// Returns null, not an empty list, when ugcs is unset or has no entries.
		if(!(ugcs != null && ugcs.size() > 0))return null;
		for (UgcModel ugcModel : ugcs) {
			// each entry gets its own lists of accompany and chorus users
			ArrayList<UserModel> cmodels = new ArrayList<UserModel>();
			ArrayList<UserModel> amodels = new ArrayList<UserModel>();
			if(users != null){
				UserModel ownUserModel = users.get(ugcModel.getUserId());
				ugcModel.setUserModel(ownUserModel);
				if(ugcModel.getAccompanyUserIds() != null){
					// An id string such as "7,9" splits into "7" and "9"; an id with no entry in
					// users adds a null element, and a null id string leaves the model's existing
					// accompany list untouched.
					String[] accompanys = ugcModel.getAccompanyUserIds().split(",");
					for (String userId : accompanys) {
						amodels.add(users.get(userId));
					}
					ugcModel.setAccompanyUserModels(amodels);
				}
				// The single accompany user is replaced only when its id is non-empty and found in
				// users, so a missing user keeps whatever was set before.
				if(!TextUtils.isEmpty(ugcModel.getAccompanyUserId())){
					UserModel accompanyUserModel = users.get(ugcModel.getAccompanyUserId()); 
					if(accompanyUserModel != null){
						ugcModel.setAccompanyUserModel(accompanyUserModel);
					}
				}
				if(ugcModel.getChorusUserIds() != null){
					String[] choruss = ugcModel.getChorusUserIds().split(",");
					for (String userId : choruss) {
						cmodels.add(users.get(userId));
					}
					ugcModel.setChorusUserModels(cmodels);
				}
			}
			if(recordLists != null){
				// Record lists are keyed by the decimal text of the numeric id, e.g. id 42 looks
				// up "42".
				ugcModel.setUgcRecordModel(recordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
			}
		}
		return ugcs;
	}
	public Map<String, UserModel> getUsers() {
		return users;
	}
	public void setRecordLists(Map<String, UgcRecordModel> recordLists) {
		this.recordLists = recordLists;
	}
	public void setSongUgcs(ArrayList<UgcModel> ugcs) {
		this.songUgcs = ugcs;
	}
	public void setUgcs(ArrayList<UgcModel> ugcs) {
		this.ugcs = ugcs;
	}
	public void setUsers(Map<String, UserModel> users) {
		this.users = users;
	}
}
