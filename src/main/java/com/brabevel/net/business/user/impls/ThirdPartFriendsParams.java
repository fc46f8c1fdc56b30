/*
 * Builds type and paging parameters (type, start, length) for a friend list from an outside
 * source, all as decimal strings.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ThirdPartFriendsParams extends TLBaseParamas {

    public ThirdPartFriendsParams(int type, int start, int length) {
        params.put("${type}", String.valueOf(type));
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }

    /**
     * Same as the three-argument form with a ${sourceid} entry added; the other form leaves that
     * key out.
     */
    public ThirdPartFriendsParams(int sourceid, int type, int start, int length) {
        params.put("${sourceid}", String.valueOf(sourceid));
        params.put("${type}", String.valueOf(type));
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
