/*
 * Puts seven string values into the inherited params map exactly as given. playModel and
 * accessModel are strings here, not the int used for playModel in CreateRoomParams.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UpdateRoomParams extends TLBaseParamas {

    public UpdateRoomParams(String roomId, String roomName,
                            String roomCover, String roomBulletin, String playModel,
                            String accessModel, String password) {
        params.put("${roomId}", roomId);
        params.put("${roomName}", roomName);
        params.put("${roomCover}", roomCover);
        params.put("${roomBulletin}", roomBulletin);
        params.put("${playModel}", playModel);
        params.put("${accessModel}", accessModel);
        // The password is stored without the blank check that RoomCommonParams applies.
        params.put("${password}", password);
    }
}
