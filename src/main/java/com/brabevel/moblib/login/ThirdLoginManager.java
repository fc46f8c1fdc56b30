package com.brabevel.moblib.login;

import com.brabevel.moblib.MobManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ThirdLoginManager extends MobManager {
	// 登录方式
	@Retention(RetentionPolicy.SOURCE)
	public @interface PlatformType {
	}

	/**
	 * Shared singleton; LoginSession listeners pass it to ActionLogListener, so it is created when
	 * this class loads.
	 */
	public static ThirdLoginManager instance = new DefaultLoginManager();

	/**
	 * Package-private so only subclasses in this package, such as DefaultLoginManager, can extend
	 * it.
	 */
	ThirdLoginManager() {
	}

	/**
	 * 第三方平台登出
	 *
	 * @param platformType {@link PlatformType}
	 */
	public abstract void logout(@PlatformType int platformType);

	/***
	 * 第三方平台登录
	 *
	 * @param platformType   第三方平台
	 * @param removeAccount  是否移除授权数据
	 * @param loginCallback  登录回调接口
	 */
	public abstract void login(@PlatformType int platformType,
							   boolean removeAccount,
							   LoginCallback loginCallback);

	/***
	 * 第三方平台客户端是否有效
	 *
	 * @param platformType   第三方平台
	 */
	public abstract boolean isClientValid(@PlatformType int platformType);

}
