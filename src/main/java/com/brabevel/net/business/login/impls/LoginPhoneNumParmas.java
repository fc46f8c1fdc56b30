/*
 * The parameters for logging in by phone and verification code: number, code and country. LoginNet
 * sends them under the same action as loginByPhoneAndVerifyCode.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 手机号码验证码登录
 */
public class LoginPhoneNumParmas extends TLBaseParamas {
    public LoginPhoneNumParmas(String phoneNumber, String verifyCode, String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${verifyCode}", verifyCode);
        params.put("${country}", country);
    }
}
