/*
 * Receives send and check outcomes; failures carry a code and message.
 */
package com.brabevel.moblib.sms;

/**
 * 发送验证码和检查验证码的统一处理
 */
public interface SmsCallback {

    void onSucceed(int type, String phone, String country);

    void onFailed(int type, String code, String msg);
}
