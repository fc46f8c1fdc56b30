/*
 * Stores parentId as given and converts the int paging values to strings in the inherited params
 * map. For example, start 0 and length 20 become "0" and "20" under "${start}" and "${length}".
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class HotSingerListParams extends TLBaseParamas {

    public HotSingerListParams(String parentId,int start,int length) {
        params.put("${parentId}", parentId);
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
