/*
 * Puts four string values, roomId, songId, songName and roomUid, into the inherited params map
 * unchanged. Each goes under a ${name} key that matches its parameter name, with no numeric
 * conversion.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class JoinOnlineChorusParams extends TLBaseParamas {

    /**
     * 加入线上合唱参数
     *  @param roomId
     * @param songId  歌曲id
     * @param songName
     * @param roomUid
     */
    public JoinOnlineChorusParams(String roomId, String songId,String songName, String roomUid) {
        params.put("${roomId}", roomId);
        params.put("${songId}", songId);
        params.put("${songName}", songName);
        params.put("${roomUid}", roomUid);
    }
}
