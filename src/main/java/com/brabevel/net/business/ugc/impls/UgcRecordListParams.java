/*
 * Builds the params for the record-list queries: the user and UGC ids are stored as given, and
 * start and length as decimal strings under "${...}" keys.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcRecordListParams extends TLBaseParamas {

    public UgcRecordListParams(String userId, String ugcId, int start, int length) {
        this.params.put("${userId}", userId);
        this.params.put("${ugcId}", ugcId);
        this.params.put("${start}", String.valueOf(start));
        this.params.put("${length}", String.valueOf(length));
    }

}
