/*
 * Wraps one code value for LoginNet's loginByCode and getLoginCodeByQRCode requests.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class LoginByCodeParams extends TLBaseParamas {

	public LoginByCodeParams(String code) {
		params.put("${code}", code);
	}
}
