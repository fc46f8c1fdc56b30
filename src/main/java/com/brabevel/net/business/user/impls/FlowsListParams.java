/*
 * Builds paging parameters for a follow list, with start and size as decimal strings, optionally
 * scoped to one uid. The two-argument form leaves ${uid} unset.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class FlowsListParams extends TLBaseParamas {
    public FlowsListParams(int start, int size) {
        params.put("${start}", String.valueOf(start));
        params.put("${size}", String.valueOf(size));
    }

    public FlowsListParams(String uid, int start, int size) {
        params.put("${start}", String.valueOf(start));
        params.put("${uid}", uid);
        params.put("${size}", String.valueOf(size));
    }
}
