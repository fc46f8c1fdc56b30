/*
 * Builds the request parameters for binding a phone number, storing five caller values in the
 * inherited params map under placeholder-style keys.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 绑定手机号码
 */
public class BindPhoneParmas extends TLBaseParamas {
    /**
     * Each value lands under its own key exactly as spelled here.
     */
    public BindPhoneParmas(String phoneNumber, String verifyCode, String country,String newPwd,String repeatNewPwd) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${verifyCode}", verifyCode);
        params.put("${country}", country);
        params.put("${newPwd}", newPwd);
        params.put("${repeatNewPwd}", repeatNewPwd);
    }
}
