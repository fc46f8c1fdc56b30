/*
 * Builds a lookup parameter by storing the id string, as given, under "${id}".
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 歌曲对应的歌手参数
 */

public class SongAndSingerParams extends TLBaseParamas {

    public SongAndSingerParams(String id) {
        params.put("${id}", id);
    }
}
