/*
 * Holds only the room id, under ${roomId}, in the inherited params map.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class NoticeNextMaiParams extends TLBaseParamas {

    public NoticeNextMaiParams(String roomId) {
        params.put("${roomId}", roomId);
    }

}
