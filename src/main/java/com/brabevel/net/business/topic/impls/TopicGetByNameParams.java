/*
 * Request parameters that carry one topic name under the ${name} key of the inherited params map.
 */
package com.brabevel.net.business.topic.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class TopicGetByNameParams extends TLBaseParamas {
    // 话题名
    public TopicGetByNameParams(String topicName) {
        params.put("${name}", topicName);
    }
}
