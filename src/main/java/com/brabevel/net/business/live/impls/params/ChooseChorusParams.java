package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * Request data for picking a chorus partner on one mic slot.
 */
public class ChooseChorusParams extends TLBaseParamas {

    /**
     * @param roomId     房间id
     * @param maiId      麦下标
     * @param chorusUid  选择的合唱人
     */
    public ChooseChorusParams(String roomId, String maiId, String chorusUid) {
        // Each key is a "${name}" placeholder; the key text must match exactly or the value is not
        // substituted.
        params.put("${roomId}", roomId);
        params.put("${maiId}", maiId);
        params.put("${chorusUid}", chorusUid);
    }
}
