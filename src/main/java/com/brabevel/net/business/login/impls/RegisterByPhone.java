/*
 * The parameters for phone registration: number, password, country, code, createtime and
 * clientCode. LoginNet sends this same class for both registerByPhone and resetPasswordByPhone.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 手机号注册
 */
public class RegisterByPhone extends TLBaseParamas {
    public RegisterByPhone(String phoneNumber, String pwd, String country, String verifyCode, String createTime, String clientCode) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${pwd}", pwd);
        params.put("${country}", country);
        params.put("${verifyCode}", verifyCode);
        params.put("${createtime}", createTime);
        params.put("${clientCode}", clientCode);
    }
}
