package com.brabevel.duibusiness.business.live;

import com.brabevel.net.business.user.impls.UserModel;

/**
 * Posted on the EventBus when a user is added to (isAdd) or removed from the users a share goes to.
 */
public class ShareUserEnvent {
    public boolean isAdd;
    private UserModel userModel;

    public ShareUserEnvent(boolean isAdd, UserModel userModel) {
        this.isAdd = isAdd;
        this.userModel = userModel;
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
