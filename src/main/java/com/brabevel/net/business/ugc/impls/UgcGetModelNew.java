/*
 * Holds a ranked UGC fetch result: ugcs and users are maps keyed by id strings, and ordered gives
 * the ranking as a list of object ids. getUgcs builds a fresh list in ordered's sequence, joining
 * each looked-up UgcModel with its users and record list on every call. The recordLists and
 * rtRecordLists accessors read and write the same field.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.response.IAssembleData;
import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UgcGetModelNew extends BaseModel implements IAssembleData{

	public Map<String, UgcRecordModel> rtRecordLists;
	public HashMap<String, UgcModel> ugcs;
	public Map<String, UserModel> users;
	public ArrayList<RankedModel> ordered;

	@Override
	public void assemble() {
	}

	public ArrayList<RankedModel> getOrdered() {
		return ordered;
	}

	public Map<String, UgcRecordModel> getRecordLists() {
		return rtRecordLists;
	}

	public Map<String, UgcRecordModel> getRtRecordLists() {
		return rtRecordLists;
	}

	public ArrayList<UgcModel> getUgcs() {
		ArrayList<UgcModel> ugc = new ArrayList<>();
		// Never returns null; with no ranking the result is empty even if ugcs holds entries.
		if (ordered == null) return ugc;
		for (RankedModel model : ordered) {
			// each entry gets its own lists of accompany and chorus users
			ArrayList<UserModel> cmodels = new ArrayList<>();
			ArrayList<UserModel> amodels = new ArrayList<>();
			// Skipped if ugcs is null or the ranked object id has no entry in it.
			UgcModel ugcModel = ugcs == null ? null : ugcs.get(model.getObjectId());
			if (ugcModel == null) continue;
			// Unlike UgcGetModel, no single accompany user is attached here; ids in the comma
			// lists with no entry in users add null elements.
			if (users != null) {
				UserModel ownUserModel = users.get(ugcModel.getUserId());
				ugcModel.setUserModel(ownUserModel);
				if (ugcModel.getAccompanyUserIds() != null) {
					String[] accompanys = ugcModel.getAccompanyUserIds().split(",");
					for (String userId : accompanys) {
						amodels.add(users.get(userId));
					}
					ugcModel.setAccompanyUserModels(amodels);
				}
				if (ugcModel.getChorusUserIds() != null) {
					String[] choruss = ugcModel.getChorusUserIds().split(",");
					for (String userId : choruss) {
						cmodels.add(users.get(userId));
					}
					ugcModel.setChorusUserModels(cmodels);
				}
			}
			if (rtRecordLists != null) {
				ugcModel.setUgcRecordModel(rtRecordLists.get(String.valueOf(ugcModel.getUgcRecordListId())));
			}
			// A ranked id listed twice adds the same UgcModel object twice.
			ugc.add(ugcModel);
		}
		return ugc;
	}

	public Map<String, UserModel> getUsers() {
		return users;
	}
	public void setOrdered(ArrayList<RankedModel> ordered) {
		this.ordered = ordered;
	}

	public void setRecordLists(Map<String, UgcRecordModel> recordLists) {
		this.rtRecordLists = recordLists;
	}

	public void setRtRecordLists(Map<String, UgcRecordModel> rtRecordLists) {
		this.rtRecordLists = rtRecordLists;
	}

	public void setUgcs(HashMap<String, UgcModel> ugcs) {
		this.ugcs = ugcs;
	}

	public void setUsers(Map<String, UserModel> users) {
		this.users = users;
	}
}
