/*
 * Wraps a single token for LoginNet's loginByToken request.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/***
 * token登陆
 */
public class TokenLoginParamas extends TLBaseParamas {

	public TokenLoginParamas(String token) {
		params.put("${token}", token);
	}
}
