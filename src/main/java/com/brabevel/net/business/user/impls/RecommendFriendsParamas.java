/*
 * Builds paging parameters for a recommendation request, with start and length as decimal strings;
 * for example, start 20 and length 10 store "20" and "10".
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RecommendFriendsParamas extends TLBaseParamas {
    public RecommendFriendsParamas(int start, int length) {
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
