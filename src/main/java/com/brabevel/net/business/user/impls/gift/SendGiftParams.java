/*
 * Packs gift-sending request arguments into the inherited params map. One constructor takes item,
 * count and repeat fields. The other takes the same key set as LiveSendGiftParams, with ugcId in
 * place of objectId.
 */
package com.brabevel.net.business.user.impls.gift;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SendGiftParams extends TLBaseParamas {

    /**
     * The int arguments itemType and isPublic are converted with String.valueOf, while count and
     * times already arrive as strings and are stored unchanged.
     */
    public SendGiftParams(String sgid, String recvid, String itemId, int itemType, String count, int isPublic, String times,String constantlyId) {
        params.put("${sgid}", sgid);
        params.put("${recvid}", recvid);
        params.put("${itemId}", itemId);
        params.put("${itemType}", String.valueOf(itemType));
        params.put("${count}", count);
        params.put("${isPublic}", String.valueOf(isPublic));
        params.put("${times}", times);
        params.put("${constantlyId}",constantlyId);
    }

    //ugc送礼
    public SendGiftParams(String ugcId, String touid, String giftId, String backpackId,
                          String mergeGroup,
                          int type, String num, int isPublic) {
        // Each constructor fills its own key set, so a request built one way carries none of the
        // other way's keys.
        params.put("${ugcId}", ugcId);
        params.put("${touid}", touid);
        params.put("${giftId}", giftId);
        params.put("${backpackId}", backpackId);
        params.put("${merge_group}", mergeGroup);
        params.put("${type}", String.valueOf(type));
        params.put("${num}", num);
        params.put("${isPublic}", String.valueOf(isPublic));
    }
}
