/*
 * The parameters for registering by phone number, storing five strings in params.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 使用手机号码注册接口
 */
public class RegistPhoneNumParmas extends TLBaseParamas {
    /**
     * The argument order (pwd before verifyCode) differs from the order of the puts; each value
     * still lands under its own key.
     */
    public RegistPhoneNumParmas(String phoneNumber, String pwd, String verifyCode,String repeatPwd,String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${verifyCode}", verifyCode);
        params.put("${pwd}", pwd);
        params.put("${repeatPwd}", repeatPwd);
        params.put("${country}", country);
    }
}
