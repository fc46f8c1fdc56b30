/*
 * Builds parameters about two ids, uid and tid, stored as given with no conversion.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class IsBlackParams extends TLBaseParamas {
    public IsBlackParams(String uid, String tid) {
        params.put("${uid}", uid);
        params.put("${tid}", tid);
    }
}
