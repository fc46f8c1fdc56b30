/*
 * The parameters for logging in by phone and password without a country, unlike
 * LoginPhoneNumPwdParmas; both go to the same action.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description:手机号和密码的登录
 */
public class PhoneAndPasswordLoginParams extends TLBaseParamas {
    public PhoneAndPasswordLoginParams(String phoneNumber, String pwd) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${pwd}", pwd);
    }
}
