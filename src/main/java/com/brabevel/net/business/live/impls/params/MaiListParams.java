/*
 * Fills the inherited params map with roomId and the start and length ints as decimal text. The
 * constructor takes start before length.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class MaiListParams extends TLBaseParamas {

    /**
     * @param roomId
     * @param length 请求的长度
     * @param start  起始位置角标
     */
    public MaiListParams(String roomId, int start, int length) {
        params.put("${roomId}", roomId);
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
