/*
 * Builds a detail parameter by storing the integer id as a decimal string under "${id}".
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 歌曲详情参数
 */

public class SongInfoParam extends TLBaseParamas {

    public SongInfoParam(int id) {
        params.put("${id}", String.valueOf(id));
    }
}
