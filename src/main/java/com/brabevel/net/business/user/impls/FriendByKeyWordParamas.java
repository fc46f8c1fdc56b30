/*
 * Packs a search text, a query type and a paging window (startIndex, length) into the inherited
 * params map. The numbers are turned into decimal strings.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class FriendByKeyWordParamas extends TLBaseParamas {
    public FriendByKeyWordParamas(String inputMessage, int queryType, int startIndex, int length) {
        params.put("${inputMessage}", inputMessage);
        params.put("${queryType}", String.valueOf(queryType));
        params.put("${startIndex}", String.valueOf(startIndex));
        params.put("${length}", String.valueOf(length));
    }
}
