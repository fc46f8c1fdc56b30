/*
 * Holds a UGC id, user id and token for a favorite check; the user id goes under ${uid}.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcIsFavoriteParams extends TLBaseParamas {
	public UgcIsFavoriteParams(String ugcId, String userId, String token) {
		params.put("${ugcId}", ugcId);
		params.put("${uid}", userId);
		params.put("${token}", token);
	}
}
