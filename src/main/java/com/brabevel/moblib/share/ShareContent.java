/*
 * Mutable holder for one share request: target platform, content type, text fields, image sources
 * and media URL, plus the callback and the not-installed handler that ShareAction reads. Setters
 * store values as given. Only getTitle and getText normalise, returning an empty string in place
 * of null or empty, so share parameters never receive null for title or text.
 */
package com.brabevel.moblib.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class ShareContent {
	/**
	 * 分享平台,见{@link ShareManager.PlatformType}
	 */
	private int platformType;
	/**
	 * 内容类型 , 见 {@link ShareManager.ContentType}
	 */
	private int contentType;
	/**
	 * 要分享的文本内容
	 */
	private String text;
	/**
	 * 要分享的标题
	 */
	private String title;
	/**
	 * 内容地址
	 */
	private String url;
	/**
	 * 要分享的图片地址,需要存储区域路径形式
	 */
	private String imagePath;
	/**
	 * 要分享的图片地址,网址形式
	 */
	private String imageUrl;
	/**
	 * 要分享的图片数据
	 */
	private Bitmap imageData;
	/**
	 * 媒体数据,例如 视频链接、音乐链接
	 */
	private String mediaUrl;

	/**
	 * Called by ShareAction.dispatch when the platform client is invalid and the action opts in
	 * through shouldUninstall.
	 */
	private ShareUninstaller uninstaller;

	/**
	 * Read once by the ShareAction constructor, so setting it after the action is built does not
	 * change that action.
	 */
	private ShareCallback callback;

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setPlatformType(int platformType) {
		this.platformType = platformType;
	}

	public void setUninstaller(ShareUninstaller uninstaller) {
		this.uninstaller = uninstaller;
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public Bitmap getImageData() {
		return imageData;
	}

	public void setImageData(Bitmap imageData) {
		this.imageData = imageData;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ShareUninstaller getUninstaller() {
		return uninstaller;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public ShareCallback getCallback() {
		return callback;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getPlatformType() {
		return platformType;
	}

	public int getContentType() {
		return contentType;
	}

	public String getTitle() {
		return TextUtils.isEmpty(title) ? "" : title;
	}

	public String getUrl() {
		return url;
	}

	public String getText() {
		return TextUtils.isEmpty(text) ? "" : text;
	}
}
