/*
 * The parameters for logging in by phone and password with a country; LoginNet sends them under
 * the same action as loginByPhoneAndPassword.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 手机号码密码登录
 */
public class LoginPhoneNumPwdParmas extends TLBaseParamas {
    public LoginPhoneNumPwdParmas(String phoneNumber, String pwd, String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${pwd}", pwd);
        params.put("${country}", country);
    }
}
