/*
 * Base class for sending a ShareContent through a ShareSDK Platform. The constructor resolves the
 * platform from the content's platform type and copies the content's callback. dispatch checks the
 * client and shouldUninstall, then picks a share method by content type. Each share method fills
 * ShareParams and calls platform.share with the shared listener. That listener posts each outcome
 * through the handler given by setHandler, so the callback runs on that handler's thread; without
 * a handler or a callback, results go only to ActionLogListener.
 */
package com.brabevel.moblib.share.action;

import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brabevel.moblib.ActionLogListener;
import com.brabevel.moblib.PlatformUtils;
import com.brabevel.moblib.share.ShareCallback;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;

import java.util.HashMap;

public abstract class ShareAction {
	protected ShareContent content;
	protected ShareCallback callback;
	protected Platform platform;
	protected Platform.ShareParams params;
	private Handler handler;
	/**
	 * The action code from the platform is passed on as the callback's platformType argument.
	 */
	protected PlatformActionListener listener = new ActionLogListener(ShareManager.instance) {      //分享回调接口
		@Override
		public void onCancel(Platform platform, final int action) {
			super.onCancel(platform, action);
			if (callback != null && handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCancel(content,action);
					}
				});
			}
		}

		@Override
		public void onComplete(Platform platform, final int action, final HashMap<String, Object> map) {
			super.onComplete(platform, action, map);
			if (callback != null && handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onComplete(content, action, map);
					}
				});
			}
		}

		@Override
		public void onError(Platform platform, final int action, final Throwable throwable) {
			super.onError(platform, action, throwable);
			if (callback != null && handler!= null){
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(content, action, throwable);
					}
				});
			}
		}
	};

	public ShareAction(ShareContent content) {
		this.content = content;
		if (content != null){
			this.callback = content.getCallback();
		}
		this.platform = PlatformUtils.getPlatform(content.getPlatformType());
		this.params = new Platform.ShareParams();
	}

	/**
	 * 分配运行分享细节操作。
	 */
	public void dispatch() {
		// Both conditions are needed. With the default shouldUninstall returning false, an invalid
		// client still goes on to share.
		if (!platform.isClientValid() && shouldUninstall()) {
			if (content.getUninstaller() != null) {
				content.getUninstaller().unInstall(content);
			}

			return;
		}

		// Content types other than the four listed do nothing.
		switch (content.getContentType()) {
			case 11:	//网页
				shareWebpage();
				break;
			case 12:	//图片
				shareImage();
				break;
			case 13:	//视频
				shareVideo();
				break;
			case 14:	//音乐
				shareMusic();
				break;
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Each flag allows one source, and every allowed non-empty source is set, so several sources
	 * can be set together.
	 */
	protected void applyImageOptions(boolean withData, boolean withPath, boolean withUrl) {
		if (params == null || content == null) {
			return;
		}
		if (withData && content.getImageData() != null) {
			params.setImageData(content.getImageData());
		}
		if (withPath && !TextUtils.isEmpty(content.getImagePath())) {
			params.setImagePath(content.getImagePath());
		}
		if (withUrl && !TextUtils.isEmpty(content.getImageUrl())) {
			params.setImageUrl(content.getImageUrl());
		}
	}

	/**
	 * Sets exactly one source, in priority order: bitmap, then local path, then URL. For example,
	 * with no bitmap but both a path and a URL, only the path is used.
	 */
	protected void applyImageFallback() {
		if (params == null || content == null) {
			return;
		}
		if (content.getImageData() != null) {
			params.setImageData(content.getImageData());
		} else if (!TextUtils.isEmpty(content.getImagePath())) {
			params.setImagePath(content.getImagePath());
		} else if (!TextUtils.isEmpty(content.getImageUrl())) {
			params.setImageUrl(content.getImageUrl());
		}
	}

	/**
	 * Subclasses return true to send an invalid client to the content's ShareUninstaller instead
	 * of sharing.
	 */
	public boolean shouldUninstall() {
		return false;
	}

	protected void shareWebpage(){
		params.setTitle(content.getTitle());
		params.setText(content.getText());
		applyImageFallback();
		params.setUrl(content.getUrl());
		params.setShareType(Platform.SHARE_WEBPAGE);
		// The listener is attached just before share so that this action's callback receives the
		// result.
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}

	protected abstract void shareImage();

	protected void shareVideo(){
		params.setTitle(content.getTitle());
		params.setText(content.getText());
		params.setUrl(content.getUrl());
		// The media URL is wrapped as a one-element path array even when it is null.
		params.setVideoPathArray(new String[]{content.getMediaUrl()});
		applyImageFallback();
		params.setShareType(Platform.SHARE_VIDEO);
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}

	public void shareMusic(){
		params.setTitle(content.getTitle());
		params.setText(content.getText());
		params.setUrl(content.getUrl());
		applyImageFallback();
		params.setShareType(Platform.SHARE_MUSIC);
		params.setMusicUrl(content.getMediaUrl());
		platform.setPlatformActionListener(listener);
		platform.share(params);
	}
}
