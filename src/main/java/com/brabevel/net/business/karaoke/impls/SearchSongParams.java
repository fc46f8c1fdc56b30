/*
 * Builds keyword search parameters: the keyword as given, plus start and length as decimal
 * strings, each under its own placeholder key.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SearchSongParams extends TLBaseParamas {

    public SearchSongParams(String keyWord, int start, int length) {
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
        params.put("${keyWord}", keyWord);
    }
}
