/*
 * Puts the room id into the inherited params map under ${roomId}. The isProposer flag is kept only
 * in the public field and is never written to the map.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class CancelChorusParams extends TLBaseParamas {
    public boolean isProposer;

    /**
     * @param roomId 房间id
     * @param isProposer 是否邀请人
     */
    public CancelChorusParams(String roomId, boolean isProposer) {
        this.isProposer = isProposer;
        params.put("${roomId}", roomId);
    }
}
