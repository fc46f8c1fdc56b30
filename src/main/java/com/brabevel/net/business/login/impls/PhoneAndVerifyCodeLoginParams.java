/*
 * The parameters for logging in by phone and verification code, with the number, country and code
 * plus createtime and clientCode strings.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description:手机号加验证码的登录方式
 */
public class PhoneAndVerifyCodeLoginParams extends TLBaseParamas {
    /**
     * Country comes before verifyCode in this signature, unlike LoginPhoneNumParmas, so positional
     * calls must follow this order.
     */
    public PhoneAndVerifyCodeLoginParams(String phoneNumber, String country, String verifyCode, String createTime, String clientCode) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${country}", country);
        params.put("${verifyCode}", verifyCode);
        params.put("${createtime}", createTime);
        params.put("${clientCode}", clientCode);
    }
}
