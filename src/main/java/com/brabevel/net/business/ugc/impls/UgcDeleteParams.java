/*
 * Builds the parameters for deleting a UGC item; the three constructors add keys cumulatively:
 * ugcId alone, then with userId, then also token and uid.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcDeleteParams extends TLBaseParamas {

    public UgcDeleteParams(String ugcId) {

        params.put("${ugcId}", ugcId);
    }

    public UgcDeleteParams(String ugcId, String userId) {
        params.put("${ugcId}", ugcId);
        params.put("${userId}", userId);
    }

	public UgcDeleteParams( String ugcId,
			 String userId, String token ,String uid) {
		params.put("${ugcId}", ugcId);
		params.put("${userId}", userId);
		params.put("${token}", token);
		params.put("${uid}", uid);
	}
}
