/*
 * Builds the parameters for recovering a password by phone: number, verification code, the new
 * password given twice, and country, each under its own key.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class FindPasswordParams extends TLBaseParamas {
    public FindPasswordParams(String phoneNumber, String verifyCode, String newPwd, String repeatNewPwd, String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${verifyCode}", verifyCode);
        params.put("${newPwd}", newPwd);
        params.put("${repeatNewPwd}", repeatNewPwd);
        params.put("${country}", country);
    }
}
