/*
 * Fills the inherited params map with roomId, userId and three numbers. type and enabled are ints,
 * and failureTime is a long written out as its full decimal value.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class LimitSetParams extends TLBaseParamas {

    public LimitSetParams(String roomId, String userId, int type, int enabled, long failureTime) {
        params.put("${roomId}", roomId);
        params.put("${userId}", userId);
        params.put("${type}", String.valueOf(type));
        params.put("${enabled}", String.valueOf(enabled));
        params.put("${failureTime}", String.valueOf(failureTime));
    }
}
