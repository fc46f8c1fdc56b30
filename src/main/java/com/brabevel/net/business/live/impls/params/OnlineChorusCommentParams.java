/*
 * Two constructors with unrelated sets of keys share this class. One stores a type with a start
 * and length window, and the other stores the room name, cover, sex, type and a song list string.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class OnlineChorusCommentParams extends TLBaseParamas {

    public OnlineChorusCommentParams(int type, int start, int length) {
        params.put("${type}", String.valueOf(type));
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }

    /**
     * songList is stored as one string, exactly as passed in; no list building or joining happens
     * here.
     */
    public OnlineChorusCommentParams(String roomName, String roomCover, int sex, int type, String songList) {
        params.put("${sex}", String.valueOf(sex));
        params.put("${type}", String.valueOf(type));
        params.put("${songList}", songList);
        params.put("${roomName}", roomName);
        params.put("${roomCover}", roomCover);
    }
}
