/*
 * Puts roomId, userId and the int operation type into the inherited params map, turning type into
 * text, so 2 becomes "2".
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ManagerSetParams extends TLBaseParamas {

    /**
     * @param roomId
     * @param userId
     * @param type   操作类型
     */
    public ManagerSetParams(String roomId, String userId, int type) {
        params.put("${roomId}", roomId);
        params.put("${userId}", userId);
        params.put("${type}", String.valueOf(type));
    }
}
