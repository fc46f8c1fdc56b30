package com.brabevel.duibusiness.business.login;

/**
 * Callbacks reporting whether a verification code check succeeded or failed.
 */
interface IBasePhoneListener {
    void verifyVerifyCodeSuccess();

    void verifyVerifyCodeFail();
}
