/*
 * Implements third-party login on top of ShareSDK platforms and keeps one LoginSession per
 * platform type, held by weak reference so a session is reused only while something else still
 * holds it. login first tries the platform's stored authorization and answers the callback at once
 * with isFromRecord true when that record has a user id. Otherwise it registers the callback on
 * the session, turns SSO off and calls showUser to run a fresh authorization.
 * cancelPendingCallbacks detaches the callback from every cached session and empties the cache.
 */
package com.brabevel.moblib.login;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

import com.brabevel.moblib.PlatformUtils;

import java.lang.ref.WeakReference;

final class DefaultLoginManager extends ThirdLoginManager {
	/**
	 * Created lazily by getOrCreateSession and keyed by platform type; a cleared reference is
	 * replaced on the next lookup.
	 */
	public SparseArray<WeakReference<LoginSession>> sessionCache;

	DefaultLoginManager() {
		super();
	}

	@Override
	public void cancelPendingCallbacks() {
		super.cancelPendingCallbacks();
		// Walks from the end because removeAt shifts later entries down, and clears each live
		// session so no queued result reaches its callback afterwards.
		if (sessionCache != null && sessionCache.size() > 0) {
			for (int i = sessionCache.size() - 1; i >= 0; i--) {
				WeakReference<LoginSession> cachedSessionRef = sessionCache.valueAt(i);
				if (cachedSessionRef != null) {
					LoginSession cachedSession = cachedSessionRef.get();
					if (cachedSession != null) {
						cachedSession.clearPending();
					}
				}
				sessionCache.removeAt(i);
			}
		}
	}

	@Override
	public void logout(@PlatformType int platformType) {
		Platform platform = PlatformUtils.getPlatform(platformType);
		platform.removeAccount(true);
	}

	@Override
	public void login(@PlatformType int platformType, boolean removeAccount, LoginCallback loginCallback) {
		LoginSession session = getOrCreateSession(platformType);
		Platform platform = session.getPlatform();
		if (platform == null) {
			return;
		}
		LoginUser loginUser;
		if (session.isAuthValid()) {
			// When removeAccount is true, a valid authorization is discarded and control falls
			// through to a fresh authorization.
			if (removeAccount) {
				session.removeAccount(true);
			} else {
				PlatformDb db = session.getDb();
				if (db != null) {
					loginUser = new LoginUser(db);
					loginUser.setPlatformType(platformType);
					// An empty user id means the stored record is not usable, so the authorization
					// below runs instead.
					if (!TextUtils.isEmpty(loginUser.getUserId())) {
						loginCallback.onComplete(session, loginUser, true);
						return;
					}
				}
			}
		}

		// The callback is registered before showUser so that the result of that request reaches
		// it.
		session.authorize(loginCallback);
		session.setSsoEnabled(false);
		session.showUser(null);
	}
	@Override
	public boolean isClientValid(@PlatformType int platformType) {
		LoginSession session = getOrCreateSession(platformType);
		return session.isClientValid();
	}
	public LoginSession getOrCreateSession(@PlatformType int platformType) {
		if (sessionCache == null) {
			sessionCache = new SparseArray<>(3);
		}
		WeakReference<LoginSession> sessionRef = sessionCache.get(platformType);
		if (sessionRef != null) {
			LoginSession session = sessionRef.get();
			if (session != null) {
				return session;
			}

			sessionCache.remove(platformType);
		}
		LoginSession session = new LoginSession(platformType);
		sessionCache.put(platformType, new WeakReference<>(session));
		return session;

	}
}
