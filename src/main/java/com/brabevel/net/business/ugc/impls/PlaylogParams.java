/*
 * Builds the parameters for a play log entry from uid, ugcId and userId.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class PlaylogParams extends TLBaseParamas {

	
	public PlaylogParams(String uid,String ugcId, String userId) {
		params.put("${uid}", uid);
		params.put("${ugcId}", ugcId);
		params.put("${userId}", userId);
	}
}
