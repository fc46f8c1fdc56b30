/*
 * Puts the room name, cover, bulletin and play model into the inherited params map. Only playModel
 * is numeric, and it is stored as its decimal string, so 1 becomes "1".
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class CreateRoomParams extends TLBaseParamas {
    public CreateRoomParams(String roomName, String roomCover, String roomBulletin, int playModel) {
        params.put("${roomName}", roomName);
        params.put("${roomCover}", roomCover);
        params.put("${roomBulletin}", roomBulletin);
        params.put("${playModel}", String.valueOf(playModel));
    }
}
