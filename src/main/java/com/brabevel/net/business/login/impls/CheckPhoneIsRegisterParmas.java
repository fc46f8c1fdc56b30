/*
 * Builds the parameters for asking whether a phone number in a given country has already been
 * registered, storing both in params.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 通过手机号码判断是否注册过
 */
public class CheckPhoneIsRegisterParmas extends TLBaseParamas {
    public CheckPhoneIsRegisterParmas(String phoneNumber, String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${country}", country);
    }
}
