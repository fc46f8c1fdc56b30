/*
 * Builds request parameters holding one target id, stored unchanged in the inherited params map
 * under the key ${tid}.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class AddBlackParams extends TLBaseParamas {
    public AddBlackParams(String tid) {
        params.put("${tid}", tid);
    }
}
