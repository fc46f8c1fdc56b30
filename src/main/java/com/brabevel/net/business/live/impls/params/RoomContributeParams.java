/*
 * Unlike ContributeUserParams, timeType here is a string and goes straight into the map, with
 * start and length as decimal text.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RoomContributeParams extends TLBaseParamas {

    public RoomContributeParams(String timeType, int start, int length) {
        params.put("${timeType}", timeType);
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
