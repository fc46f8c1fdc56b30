package com.brabevel.moblib.login;

/**
 * 第三方登录回调监听接口
 */
public interface LoginCallback {

    /**
     * 第三方登录完成
     * @param loginUser    登录的数据
     */
    void onComplete(LoginSession loginSession, LoginUser loginUser, boolean isFromRecord);

    /**
     * 第三方登录取消
     */
    void onCancel(LoginSession loginSession);

    /**
     * 第三方登录错误
     */
    void onError(LoginSession loginSession);
}
