/*
 * Puts the caller's token, old phone number, new phone number and verify code into the inherited
 * params map, each under a key of the form ${name}.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UpdateBindPhoneParmas extends TLBaseParamas
{
    public UpdateBindPhoneParmas(String token, String oldPhoneNumber, String newPhoneNumber, String verifyCode)
    {
        params.put("${token}", token);
        params.put("${oldPhoneNumber}", oldPhoneNumber);
        params.put("${newPhoneNumber}", newPhoneNumber);
        params.put("${verifyCode}", verifyCode);
    }
}
