/*
 * Stores the single integer argument as a decimal string under the "${ids}" placeholder key.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 歌曲详情参数
 */

public class SongInfoParams extends TLBaseParamas {

    public SongInfoParams(int ids) {
        params.put("${ids}", String.valueOf(ids));
    }
}
