/*
 * Builds the parameters for checking, before binding, whether a phone number in a given country is
 * already bound.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 在绑定手机号码之前判断该手机号是否已被绑定
 */
public class CheckBindPhoneParmas extends TLBaseParamas {
    public CheckBindPhoneParmas(String phoneNumber, String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${country}", country);
    }
}
