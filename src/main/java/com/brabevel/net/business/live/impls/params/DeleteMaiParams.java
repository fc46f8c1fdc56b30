/*
 * Three constructors all write the ${roomId} and ${maiId} keys and differ only in what they add:
 * nothing, a numeric ${type}, or ${songId} with ${songLen}. The Java compiler picks the overload
 * from the argument types.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class DeleteMaiParams extends TLBaseParamas {
    public DeleteMaiParams(String roomId, String maiId) {
        params.put("${roomId}", roomId);
        params.put("${maiId}", maiId);
    }

    public DeleteMaiParams(String roomId, String maiId, int type) {
        params.put("${roomId}", roomId);
        params.put("${maiId}", maiId);
        params.put("${type}", String.valueOf(type));
    }

    /**
     * songLen is a long written as decimal text, so 240000L is stored as "240000".
     */
    public DeleteMaiParams(String roomId, String maiId, String songId, long songLen) {
        params.put("${roomId}", roomId);
        params.put("${maiId}", maiId);
        params.put("${songLen}", String.valueOf(songLen));
        params.put("${songId}", songId);
    }
}
