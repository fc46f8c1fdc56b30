/*
 * Builds the parameters for checking a verification code, storing the phone number, the code and
 * the country in the inherited params map.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 检验验证码
 */
public class CheckVerifyCodeParamas extends TLBaseParamas {
    public CheckVerifyCodeParamas(String phoneNumber, String verifyCode, String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${verifyCode}", verifyCode);
        params.put("${country}", country);
    }
}
