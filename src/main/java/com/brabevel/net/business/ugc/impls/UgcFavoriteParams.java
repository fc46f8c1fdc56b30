/*
 * Builds the parameters for marking a UGC item as a favorite, from the item, user, author ids and
 * a token.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcFavoriteParams extends TLBaseParamas {

	public UgcFavoriteParams(String ugcId, String uid, String authId,String token) {
		params.put("${ugcId}", ugcId);
		params.put("${uid}", uid);
		params.put("${authId}", authId);
		params.put("${token}", token);
	}
	
	
}
