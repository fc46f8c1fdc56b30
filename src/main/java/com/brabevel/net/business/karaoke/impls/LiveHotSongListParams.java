/*
 * Builds paging parameters: start and length become decimal strings under "${start}" and
 * "${length}", so start 0 is sent as "0".
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class LiveHotSongListParams extends TLBaseParamas {

    public LiveHotSongListParams(int start, int length) {
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
