/*
 * Builds comment query parameters in one of two shapes. Paging stores page and itemCount under
 * ${start} and ${length} as decimal strings, with ${uid} added in the three-argument form. The
 * third constructor pairs ${uid} with ${orderId} instead.
 */
package com.brabevel.net.business.user.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class CommentParams extends TLBaseParamas {

    public CommentParams(int page, int itemCount) {
        super();
        // ${start} holds page exactly as given, not page times itemCount: page 3 with 20 items
        // stores "3".
        params.put("${start}", String.valueOf(page));
        params.put("${length}", String.valueOf(itemCount));
    }

    public CommentParams(String uid, int page, int itemCount) {
        super();
        params.put("${uid}", uid);
        params.put("${start}", String.valueOf(page));
        params.put("${length}", String.valueOf(itemCount));
    }

    public CommentParams(String uid, String orderId) {
        super();
        params.put("${uid}", uid);
        params.put("${orderId}", orderId);
    }
}
