/*
 * Abstract sharing entry point whose static instance is a DefaultShareManager; the package-private
 * constructor keeps every subclass inside this package.
 */
package com.brabevel.moblib.share;

import com.brabevel.moblib.MobManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ShareManager extends MobManager {
	/**
	 * Source-retention marker only; it declares no constants.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ContentType {
	}

	// 分享渠道
	@Retention(RetentionPolicy.SOURCE)
	public @interface PlatformType {
	}

	public static ShareManager instance = new DefaultShareManager();

	ShareManager() {
	}

	/***
	 * 分享
	 *
	 * @param shareContent 分享内容见 {@link ShareContent}
	 */
	public abstract void share(ShareContent shareContent);
}
