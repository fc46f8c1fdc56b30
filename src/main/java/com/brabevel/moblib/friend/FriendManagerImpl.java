/*
 * Fetches one page of a platform's friend list through the share SDK and reports it on the main
 * thread. listFriends stores the callback and type in fields of the shared instance, attaches
 * platformListener to the platform and starts the request. The listener then parses the result
 * into a FriendPage and posts delivery to mainHandler. Only one request is tracked at a time, so a
 * newer listFriends call replaces the stored callback. clearState drops the state after delivery,
 * on cancel, or through cancelPendingCallbacks.
 */
package com.brabevel.moblib.friend;

import cn.sharesdk.framework.Platform;

import com.brabevel.moblib.ActionLogListener;
import com.brabevel.moblib.PlatformUtils;

import java.util.HashMap;

final class FriendManagerImpl extends FriendManager {
    private FriendListCallback callback;

    private @FriendManager.PlatformType
    int platformType;

    private Platform platform;

    @Override
    public void cancelPendingCallbacks() {
        super.cancelPendingCallbacks();
        // Also detaches the listener, so later platform events find no callback to report to.
        clearState();
    }

    private void clearState() {
        if (platform != null) {
            platform.setPlatformActionListener(null);
        }
        this.callback = null;
        this.platform = null;
    }

    @Override
    public void listFriends(@FriendManager.PlatformType int platformType, int pageSize, int pageNo, FriendListCallback data) {
        if (data == null) {
            return;
        }

        this.platformType = platformType;
        this.callback = data;

        platform = PlatformUtils.getPlatform(platformType);
        // An unknown type gets onError at once on the calling thread. Listener errors, by
        // contrast, are posted to the main thread.
        if (platform == null) {
            this.callback = null;
            data.onError(platformType);
            return;
        }

        platform.setPlatformActionListener(platformListener);
        platform.listFriend(pageSize, pageNo, null);
    }

    /**
     * Logs every event through ActionLogListener before its own handling. onCancel reports nothing
     * to the callback; it only clears state.
     */
    private ActionLogListener platformListener = new ActionLogListener(this) {
        @Override
        public void onCancel(Platform platform, int action) {
            super.onCancel(platform, action);
            clearState();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            super.onComplete(platform, action, hashMap);
            // A null map still delivers onComplete, with a null page.
            final FriendPage result = (hashMap == null) ? null : new FriendPage(hashMap);

            final FriendListCallback cb = callback;
            final int type = platformType;
            if (cb != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the callback and type captured when the event arrived, so a
                        // listFriends call made in between does not change them.
                        cb.onComplete(type, result);
                        // Clears state only if no newer listFriends call replaced the callback.
                        // Otherwise it would detach the newer request's listener.
                        if (callback == cb) {
                            clearState();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            super.onError(platform, action, throwable);
            final FriendListCallback cb = callback;
            final int type = platformType;
            if (cb != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onError(type);
                        if (callback == cb) {
                            clearState();
                        }
                    }
                });
            }
        }
    };
}
