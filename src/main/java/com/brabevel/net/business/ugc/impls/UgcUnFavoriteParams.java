/*
 * Collects the UGC id, the uid and the token for an unfavorite request, storing each one as given
 * under its placeholder key.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcUnFavoriteParams extends TLBaseParamas {

    public UgcUnFavoriteParams(String ugcId, String uid, String token) {
        params.put("${ugcId}", ugcId);
        params.put("${uid}", uid);
        params.put("${token}", token);

    }

}
