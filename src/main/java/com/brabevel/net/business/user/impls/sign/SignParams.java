package com.brabevel.net.business.user.impls.sign;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SignParams extends TLBaseParamas {
    /**
     * Fills ${signId} and ${groupId} for signing in on the given day of a sign group.
     */
    public SignParams(String signId, String groupId) {
        params.put("${signId}", signId);
        params.put("${groupId}", groupId);
    }
}
