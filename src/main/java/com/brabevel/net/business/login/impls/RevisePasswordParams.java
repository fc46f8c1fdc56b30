/*
 * The parameters for changing a password: phone number and country, the old password, and the new
 * one given twice. LoginNet's revicePassword sends them.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 修改密码的参数
 */
public class RevisePasswordParams extends TLBaseParamas {
    public RevisePasswordParams(String phoneNumber, String oldPwd, String newPwd, String repeatNewPwd, String country) {
        params.put("${phonenumber}", phoneNumber);
        params.put("${oldPwd}", oldPwd);
        params.put("${newPwd}", newPwd);
        params.put("${repeatNewPwd}", repeatNewPwd);
        params.put("${country}", country);
    }
}
