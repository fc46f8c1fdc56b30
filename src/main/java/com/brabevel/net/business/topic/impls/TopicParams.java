/*
 * Paging parameters: the start index and count are stored as decimal strings under ${startindex}
 * and ${length}, with no range check; (20, 10) yields "20" and "10".
 */
package com.brabevel.net.business.topic.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class TopicParams extends TLBaseParamas
{
    // 请求开始index
    public TopicParams(int startindex, int requestCount)
    {
        params.put("${startindex}", String.valueOf(startindex));
        params.put("${length}", String.valueOf(requestCount));
    }
}
