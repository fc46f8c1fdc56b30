/*
 * Holds a token and a uid as strings; LoginNet uses it for the IM connection info request.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class LoginOutParamas extends TLBaseParamas {

	public LoginOutParamas(String token, String uid) {
		params.put("${token}", token);
		params.put("${uid}", uid);
	}
}
