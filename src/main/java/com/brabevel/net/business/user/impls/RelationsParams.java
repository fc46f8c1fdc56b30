/*
 * Builds paging parameters for a relations request, turning start and size into decimal strings
 * under ${start} and ${size}.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RelationsParams extends TLBaseParamas {
    public RelationsParams(int start, int size) {
        params.put("${start}", String.valueOf(start));
        params.put("${size}", String.valueOf(size));
    }
}
