/*
 * Builds category listing parameters: id, sort, isPage, start and length each become decimal
 * strings, so isPage 1 is sent as "1".
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SongListByCategory extends TLBaseParamas {

    public SongListByCategory(int id, int sort, int isPage, int start, int length) {
        params.put("${id}", String.valueOf(id));
        params.put("${sort}", String.valueOf(sort));
        params.put("${isPage}", String.valueOf(isPage));
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
