/*
 * Parameters for both permission checks: masterId fills the ${master} placeholder and toId fills
 * ${customer}.
 */
package com.brabevel.net.business.setting.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class CheckMsgRightParams extends TLBaseParamas {

	public CheckMsgRightParams(String masterId, String toId) {
		params.put("${master}", masterId);
		params.put("${customer}", toId);
	}
	
}
