/*
 * Builds search parameters: start and length become decimal strings, while singer and songName are
 * stored as given, each under its own placeholder key.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SearchBySingerAndSongs extends TLBaseParamas {

    public SearchBySingerAndSongs(String singer, String songName, int start, int length) {
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
        params.put("${singer}", singer);
        params.put("${songName}", songName);
    }
}
