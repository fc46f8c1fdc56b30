/*
 * Holds a snapshot of a platform's stored user record (id, name, icon, gender and credentials),
 * copied once in the constructor, plus a platform type that the caller sets separately. A null
 * record leaves every string field null.
 */
package com.brabevel.moblib.login;

import cn.sharesdk.framework.PlatformDb;

/**
 * 记录所有第三方登录的平台用户信息
 */
public class LoginUser {
	/**
	 * Not taken from the record; it stays 0 until setPlatformType is called.
	 */
	private int platformType;
	private String userId;	//用户ID
	private String userName;	//用户名称
	private String userIcon;	//用户头像
	private String userGender;	//用户性别
	private String token;	//最终用户凭证
	private String tokenSecret;	//第三方用凭证密钥

	public LoginUser(PlatformDb platformDb) {
		super();
		if (platformDb == null) {
			return;
		}
		this.userId = platformDb.getUserId();
		this.userName = platformDb.getUserName();
		this.userIcon = platformDb.getUserIcon();
		this.userGender = platformDb.getUserGender();
		this.token = platformDb.getToken();
		this.tokenSecret = platformDb.getTokenSecret();
	}

	public int getPlatformType() {
		return platformType;
	}

	public void setPlatformType(int platformType) {
		this.platformType = platformType;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	// 性别代码: "m" 为 "1", 其他为 "2"
	public String getGenderCode(){
		// A null gender also gives "2", since equals is called on the literal.
		return "m".equals(userGender)?"1":"2";
	}


	@Override
	public String toString() {
		return new StringBuilder(40).append("LoginUserModel{")
				.append("PlatformType=").append(platformType)
				.append(" userId=").append(userId)
				.append(" userName=").append(userName)
				.append(" userIcon=").append(userIcon)
				.append(" userGender=").append(userGender)
				.append(" token=").append(token)
				.append(" tokenSecret=").append(tokenSecret)
				.toString();
	}
}
