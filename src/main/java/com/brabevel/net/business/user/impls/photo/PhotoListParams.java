/*
 * Builds photo-list paging parameters: page and itemCount become ${start} and ${length} as decimal
 * strings, and the three-argument form also stores the owner.
 */
package com.brabevel.net.business.user.impls.photo;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class PhotoListParams extends TLBaseParamas {

    public PhotoListParams(int page, int itemCount) {
        super();
        params.put("${start}", String.valueOf(page));
        params.put("${length}", String.valueOf(itemCount));
    }

    public PhotoListParams(String uid, int page, int itemCount) {
        super();
        // The owner goes under ${userId} here, whereas the comment parameters use ${uid}.
        params.put("${userId}", uid);
        params.put("${start}", String.valueOf(page));
        params.put("${length}", String.valueOf(itemCount));
    }
}
