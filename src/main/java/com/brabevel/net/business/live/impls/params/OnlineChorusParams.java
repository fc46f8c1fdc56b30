/*
 * Puts roomId into the inherited params map, plus either a single ${chorusUid} or a ${chorusUids}
 * string. These are separate keys, so the overload decides which one is present.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class OnlineChorusParams extends TLBaseParamas {

    public OnlineChorusParams(String roomId, String chorusUid) {
        params.put("${roomId}", roomId);
        params.put("${chorusUid}", chorusUid);
    }

    public OnlineChorusParams(String roomId, String chorusUids, String useType) {
        params.put("${roomId}", roomId);
        params.put("${chorusUids}", chorusUids);
    }
}
