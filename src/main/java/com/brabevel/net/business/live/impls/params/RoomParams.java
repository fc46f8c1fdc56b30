/*
 * Holds a single ${roomId} entry in the inherited params map.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RoomParams extends TLBaseParamas {

    /**
     * @param roomId 房间ID
     */
    public RoomParams(String roomId) {
        params.put("${roomId}", roomId);
    }
}
