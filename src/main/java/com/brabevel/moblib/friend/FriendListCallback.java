/*
 * Receives friend-list results; on success the page may be null.
 */
package com.brabevel.moblib.friend;

/**
 * 好友回调通知
 */
public interface FriendListCallback {

    void onComplete(int platFormType,FriendPage page);
    void onError(@FriendManager.PlatformType int type);
}
