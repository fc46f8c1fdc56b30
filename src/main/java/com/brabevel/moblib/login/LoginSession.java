/*
 * Wraps one ShareSDK Platform for a platform type and turns its listener callbacks into
 * LoginCallback calls on the main thread. authorize stores the callback and installs a listener
 * that posts one message per outcome to a main-looper Handler. On completion, handleMessage builds
 * a LoginUser from the platform's stored record and then calls the matching callback method.
 * clearPending drops queued messages and the callback, and after that any late message is ignored.
 */
package com.brabevel.moblib.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.brabevel.moblib.ActionLogListener;
import com.brabevel.moblib.PlatformUtils;

import java.util.HashMap;

public class LoginSession {
	private LoginCallback listener;
	private Platform platform;
	private int platformType;
	/**
	 * Bound to the main looper, so callbacks reach the caller on the UI thread whichever thread
	 * the platform listener runs on.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (listener == null) {
				return;
			}
			switch (msg.what) {
				case 0:	// 授权完成
					LoginUser loginUser = null;
					try {
						Platform plt = (Platform) msg.obj;
						if (plt != null && plt.getDb() != null) {
							loginUser = new LoginUser(plt.getDb());
							loginUser.setPlatformType(platformType);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.onComplete(LoginSession.this, loginUser, false);
					break;
				case 1:	// 授权出错
					listener.onError(LoginSession.this);
					break;

				case 2:	// 授权取消
					listener.onCancel(LoginSession.this);
					break;

			}

		}
	};

	public LoginSession(int platformType) {
		this.platformType = platformType;
		platform = PlatformUtils.getPlatform(platformType);
	}

	public void clearPending() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	public void authorize(LoginCallback listener) {
		this.listener = listener;
		// Replaces any listener set earlier on this platform. arg1 carries the action code, and
		// obj carries the platform or the throwable.
		platform.setPlatformActionListener(new ActionLogListener(ThirdLoginManager.instance) {
			@Override
			public void onCancel(Platform platform, int action) {
				super.onCancel(platform, action);
				handler.obtainMessage(2, action, 0).sendToTarget();
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
				super.onComplete(platform, action, map);
				handler.obtainMessage(0, action, 0, platform).sendToTarget();
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				super.onError(platform, action, throwable);
				handler.obtainMessage(1, action, 0, throwable).sendToTarget();
			}
		});
	}

	public void showUser(String userId) {
		platform.showUser(userId);
	}

	public void removeAccount(boolean removeOldAuth) {
		platform.removeAccount(removeOldAuth);
	}

	public Platform getPlatform() {
		return platform;
	}


	public void setSsoEnabled(boolean enabled) {
		platform.SSOSetting(enabled);
	}


	public PlatformDb getDb() {
		return platform.getDb();
	}

	public boolean isClientValid() {
		return platform.isClientValid();
	}

	public boolean isAuthValid() {
		return platform.isAuthValid();
	}

}
