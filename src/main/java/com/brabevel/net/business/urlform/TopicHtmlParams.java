/*
 * Supplies the topic id and name for the "${topicid}" and "${name}" placeholders read by
 * getTopicHtml.
 */
package com.brabevel.net.business.urlform;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class TopicHtmlParams extends TLBaseParamas {

    public TopicHtmlParams(String topicId, String topicName) {
        super();
        params.put("${topicid}", topicId);
        params.put("${name}", topicName);
    }
}
