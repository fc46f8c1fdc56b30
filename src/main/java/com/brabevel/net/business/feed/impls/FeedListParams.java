/*
 * Builds feed-list paging parameters, turning numbers into strings; for example lastTime
 * 1566802339000 and size 20 are stored as "1566802339000" and "20".
 */
package com.brabevel.net.business.feed.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 获取朋友圈列表
 */
public class FeedListParams extends TLBaseParamas {
    public FeedListParams(String lastFid, long lastTime, int size, int type) {
        params.put("${fid}",lastFid);
        params.put("${startTime}",String.valueOf(lastTime));
        params.put("${size}",String.valueOf(size));
        params.put("${flag}",String.valueOf(type));
    }
}
