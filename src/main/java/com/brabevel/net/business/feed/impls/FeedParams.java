/*
 * Builds parameters for adding a feed, storing each argument under a ${name} key; contextType is
 * stored as a string under ${contentType}, and cont goes under ${contentId}.
 */
package com.brabevel.net.business.feed.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class FeedParams extends TLBaseParamas {
    public FeedParams(int contextType, String cont, String context, String
            address, String pos, String reqKey) {
        params.put("${reqKey}",reqKey);
        params.put("${contentId}",cont);
        params.put("${contentType}",String.valueOf(contextType));
        params.put("${context}",context);
        params.put("${address}",address);
        params.put("${position}",pos);
    }
}
