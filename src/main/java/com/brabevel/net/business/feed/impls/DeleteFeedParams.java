/*
 * Builds delete parameters by storing the content id under the ${contentId} key.
 */
package com.brabevel.net.business.feed.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 删除朋友圈内容参数
 */
public class DeleteFeedParams extends TLBaseParamas {
    public DeleteFeedParams(String contentId) {
        params.put("${contentId}",contentId);
    }
}
