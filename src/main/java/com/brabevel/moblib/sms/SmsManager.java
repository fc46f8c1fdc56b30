package com.brabevel.moblib.sms;

import com.brabevel.moblib.MobManager;

/**
 * 短信验证工具
 * 生命周期需要在 Activity#onDestroy() 调用方法cancelPendingCallbacks()
 */
public abstract class SmsManager extends MobManager {

    /**
     * Single shared instance, so send and check callbacks from different screens overwrite one
     * another.
     */
    public static SmsManager instance = new SmsManagerImpl();

    SmsManager() {}

    /**
     * 发第送第一步骤，发邮箱/手机验证码
     * @param account 邮箱和手机号
     * @param countryCode 国家编号， 邮箱传 null
     * @param templeStr 短信模板
     * @param callback 发送验证码回调
     */
    public abstract void sendVerifyCode(String account, String countryCode, String templeStr, SmsCallback callback);

    /**
     * 检测第三方发送的短信验证码
     * @param countryCode 国家代码，例如86
     * @param phone 手机号码
     * @param code 验证码
     * @param callback 检测结果回调
     */
    public abstract void checkVerifyCode2(String countryCode, String code, String phone, SmsCallback callback);

}
