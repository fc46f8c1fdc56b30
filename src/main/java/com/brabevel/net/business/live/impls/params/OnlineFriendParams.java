/*
 * Stores a start position and a length as decimal strings, with no room or user id. Its key is the
 * camel-case ${startIndex}, unlike the lowercase form used elsewhere.
 */
package com.brabevel.net.business.live.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 获取在线好友参数
 */
public class OnlineFriendParams extends TLBaseParamas {
    /**
     *
     * @param startIndex 搜索开始的位置
     * @param length     搜索的数量
     */
    public OnlineFriendParams(int startIndex, int length) {
        params.put("${startIndex}", String.valueOf(startIndex));
        params.put("${length}", String.valueOf(length));

    }
}
