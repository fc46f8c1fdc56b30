/*
 * Two constructors fill the inherited params map with the same keys. The short form always writes
 * ${isAll} as "0" and adds no ${invitedUid}, while the long form takes both values from the
 * caller.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class InviteUserParams extends TLBaseParamas {
    public InviteUserParams(String roomId, String authorId, int invitedAllUserType) {
        params.put("${roomId}", roomId);
        params.put("${authorId}", authorId);
        params.put("${invitedAllUserType}", String.valueOf(invitedAllUserType));
        params.put("${isAll}", "0");
    }

    /**
     * isAll is written as decimal text, so 1 becomes "1". invitedUid is stored as given.
     */
    public InviteUserParams(String roomId, String authorId, int invitedAllUserType, int isAll, String invitedUid) {
        params.put("${roomId}", roomId);
        params.put("${authorId}", authorId);
        params.put("${invitedAllUserType}", String.valueOf(invitedAllUserType));
        params.put("${isAll}", String.valueOf(isAll));
        params.put("${invitedUid}", invitedUid);
    }
}
