/*
 * Builds topic paging parameters: parentId, start and length each become decimal strings, so start
 * 20 is sent as "20".
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class TopicSongsParams extends TLBaseParamas {

    public TopicSongsParams(int parentId, int start, int length) {
        params.put("${parentId}", String.valueOf(parentId));
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
