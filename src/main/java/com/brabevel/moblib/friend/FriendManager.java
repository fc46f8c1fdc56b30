/*
 * Abstract entry point for listing a platform's friends. The single shared instance is a
 * FriendManagerImpl, and the package-private constructor keeps subclasses inside this package.
 */
package com.brabevel.moblib.friend;

import com.brabevel.moblib.MobManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class FriendManager extends MobManager {

    public static FriendManager instance = new FriendManagerImpl();

    FriendManager() {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformType {}

    public abstract void listFriends(@PlatformType int platformType, int account, int page, FriendListCallback data);
}
