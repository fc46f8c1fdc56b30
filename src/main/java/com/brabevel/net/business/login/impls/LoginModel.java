/*
 * The payload of a login response: a token, a numeric user id, an initInfo flag and the user's
 * info. LoginResponse carries it as its type argument, and info has a getter but no setter here.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.system.model.BaseModel;
import com.brabevel.net.business.user.impls.UserModel;

public class LoginModel extends BaseModel {
	private boolean initInfo;
	private String token;
	private long uid;
	private UserModel info;

	public UserModel getInfo() {
		return info;
	}

	public String getToken() {
		return token;
	}

	public long getUid() {
		return uid;
	}

	public boolean isInitInfo() {
		return initInfo;
	}

	public void setInitInfo(boolean initInfo) {
		this.initInfo = initInfo;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
