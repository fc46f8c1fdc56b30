/*
 * Packs the arguments of a live gift-sending request into the inherited params map, with one
 * string entry per argument.
 */
package com.brabevel.net.business.user.impls.gift;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class LiveSendGiftParams extends TLBaseParamas {

    /**
     * No super() is written here, but Java still runs the parent's no-argument constructor first.
     * type and isPublic are stored as decimal strings, and the other values are stored exactly as
     * passed.
     */
    public LiveSendGiftParams(String objectId, String touid, String giftId, String backpackId,
                                 String mergeGroup,
                                 int type, String num, int isPublic) {
        params.put("${objectId}", objectId);
        params.put("${touid}", touid);
        params.put("${giftId}", giftId);
        params.put("${backpackId}", backpackId);
        params.put("${merge_group}", mergeGroup);
        params.put("${type}", String.valueOf(type));
        params.put("${num}", num);
        params.put("${isPublic}", String.valueOf(isPublic));
    }
}
