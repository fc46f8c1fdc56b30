/*
 * Builds request parameters by storing parentId, as given, under the "${parentId}" key of the
 * inherited params map.
 */
package com.brabevel.net.business.karaoke.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 首页参数
 */

public class KgIndexParams extends TLBaseParamas {

    public KgIndexParams(String parentId) {
        params.put("${parentId}", parentId);
    }
}
