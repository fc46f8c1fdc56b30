/*
 * Wraps a country value as the parameter for the sensitive-word list request.
 */
package com.brabevel.net.business.system.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SensitiveParams extends TLBaseParamas {

	public SensitiveParams(String country) {
	    params.put("${country}",country);
	}

}
