/*
 * Fills the inherited params map with roomId and three ints, type, start and length, each turned
 * into decimal text, so start 10 is stored as "10".
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class LimitListParams extends TLBaseParamas {

    public LimitListParams(String roomId, int type, int start, int length) {
        params.put("${roomId}", roomId);
        params.put("${type}", String.valueOf(type));
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
