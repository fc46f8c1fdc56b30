/*
 * Puts roomId and userId into the inherited params map under keys with the same names.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class LiveRoomIdParams extends TLBaseParamas {

    public LiveRoomIdParams(String roomId, String userId) {
        params.put("${roomId}", roomId);
        params.put("${userId}", userId);
    }
}
