/*
 * Turns a settings reply whose content is a SettingChildModel into update flags plus the details
 * of one update entry. assignment runs the base class step first, then picks the group by its key
 * and copies the first matching node through getNoteParams, and the getters expose the result.
 */
package com.brabevel.net.business.setting.impls;

import android.text.TextUtils;

import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.system.model.SettingChildModel;

public class CheckAppVersonResponse extends BaseHttpResponse<SettingChildModel> {

	boolean isCanUpdata;

	boolean isForceUpdate;

	String verson;

	String url;

	String id;

	String name;

	String describe;

	private void getNoteParams(SettingNoteModel it, boolean isCanUp, boolean isForceUp) {
		isCanUpdata = isCanUp;
		isForceUpdate = isForceUp;
		// The version text comes from the node's extend field and the download address from its
		// value field.
		this.verson = it.extend;
		this.url = it.value;
		this.id = it.id;
		this.name = it.name;
		this.describe = it.describe;
	}

	@Override
	public void assignment() {
		super.assignment();
		if (getContent() != null) {
			SettingChildModel child = getContent();
			// No nodes means no update: both flags are cleared and the string fields are left
			// untouched.
			if (child.node == null || child.node.isEmpty()) {
				this.isCanUpdata = false;
				this.isForceUpdate = false;
				return;
			}
			if (TextUtils.equals(child.key, "APP_UPDATE")) {
				// Only the first node whose key names a common or force update is used. If none
				// matches, or the group key is neither APP_UPDATE nor ROOM_UPDATE, nothing is set
				// and a fresh object keeps false flags and null strings. Example: nodes [OTHER,
				// APP_FORCE_UPDATE] give isCanUpdata true and isForceUpdate true.
				for (SettingNoteModel it : child.node) {
					if (TextUtils.equals(it.key, "APP_COMMON_UPDATE")) {
						getNoteParams(it, true, false);
						return;
					} else if (TextUtils.equals(it.key, "APP_FORCE_UPDATE")) {
						getNoteParams(it, true, true);
						return;
					}
				}
			} else if (TextUtils.equals(child.key, "ROOM_UPDATE")) {
				for (SettingNoteModel it : child.node) {
					if (TextUtils.equals(it.key, "ROOM_COMMON_UPDATE")) {
						getNoteParams(it, true, false);
						return;
					} else if (TextUtils.equals(it.key, "ROOM_FORCE_UPDATE")) {
						getNoteParams(it, true, true);
						return;
					}
				}
			}
		}
	}

	public String getDescribe() {
		return describe;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getVerson() {
		return verson;
	}

	public boolean isCanUpdata() {
		return isCanUpdata;
	}

	public boolean isForceUpdate() {
		return isForceUpdate;
	}

}
