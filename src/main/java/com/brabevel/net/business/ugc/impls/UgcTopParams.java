/*
 * Packs a user id and a UGC id into the inherited params map under the ${userId} and ${ugcId}
 * keys.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcTopParams extends TLBaseParamas {

    public UgcTopParams(String userId, String ugcId) {
        params.put("${userId}", userId);
        params.put("${ugcId}", ugcId);
    }

}
