/*
 * Request parameters holding only a parentId, stored unchanged under "${parentId}" in the
 * inherited params map.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class CategoryTagsParams extends TLBaseParamas {

    public CategoryTagsParams(String parentId ) {
        params.put("${parentId}", parentId);
    }
}
