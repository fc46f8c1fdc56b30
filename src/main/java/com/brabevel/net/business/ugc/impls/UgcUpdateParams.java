/*
 * Gathers eight string values for a UGC update, from title, description, cover, rank and privacy
 * to the user id, the UGC id and the token. Each value is stored unchanged under its own
 * placeholder key.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcUpdateParams extends TLBaseParamas {

    public UgcUpdateParams(String title, String description, String coverResourceId, String rank, String privacy, String userId, String ugcId, String token) {
        params.put("${title}", title);
        params.put("${description}", description);
        params.put("${coverResourceId}", coverResourceId);
        params.put("${rank}", rank);
        params.put("${privacy}", privacy);
        params.put("${userId}", userId);
        params.put("${ugcId}", ugcId);
        params.put("${token}", token);
    }
}
