/*
 * Packs the resource ids and description for adding photos into the inherited params table, under
 * ${resourceIds} and ${description}.
 */
package com.brabevel.net.business.user.impls.photo;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class AddPhotoParams extends TLBaseParamas {

    public AddPhotoParams(String resourceIds, String description) {
        params.put("${resourceIds}", resourceIds);
        params.put("${description}", description);
    }
}
