/*
 * Stores roomId, plus state and type as decimal strings; the constructor takes state before type.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class HeartParams extends TLBaseParamas {

    public HeartParams(String roomId, int state, int type) {
        params.put("${roomId}", roomId);
        params.put("${type}", String.valueOf(type));
        params.put("${state}", String.valueOf(state));
    }
}
