/*
 * Fills the inherited params map with maiId and roomId, and with the start and len ints as decimal
 * text, so start 0 and len 20 become "0" and "20".
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ChorusListParams extends TLBaseParamas {

    public ChorusListParams(String maiId, int start, int len, String roomId) {
        params.put("${maiId}", maiId);
        params.put("${start}", String.valueOf(start));
        params.put("${len}", String.valueOf(len));
        params.put("${roomId}", roomId);
    }
}
