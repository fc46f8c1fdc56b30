/*
 * Builds query parameters for listing UGC items by topic, with paging always set and every other
 * filter optional.
 */
package com.brabevel.net.business.ugc.impls;

import android.text.TextUtils;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class GetUgcByTopicParams extends TLBaseParamas {

	public GetUgcByTopicParams(String topicId, String topicName,
							   int startIndex, int length) {
		// Passes empty strings for the five extra filters, so the checks below skip them and only
		// the topic and paging keys can be set.
		this(topicId, topicName, "", "", "", "", "", startIndex, length);
	}

	public GetUgcByTopicParams(String topicId, String topicName, String ugcId, String uid,
							   String startTime, String endTime, String status,
							   int startIndex, int length) {
		// A filter key is added only when TextUtils.isEmpty is false, that is, for non-null,
		// non-empty values; note the lowercase keys ${topicid} and ${startindex} beside camel-case
		// ones.
		if (!TextUtils.isEmpty(topicId)) {
			params.put("${topicid}", topicId);
		}
		if (!TextUtils.isEmpty(topicName)) {
			params.put("${topicName}", topicName);
		}
		if (!TextUtils.isEmpty(ugcId)) {
			params.put("${ugcId}", ugcId);
		}
		if (!TextUtils.isEmpty(uid)) {
			params.put("${uid}", uid);
		}
		if (!TextUtils.isEmpty(startTime)) {
			params.put("${startTime}", startTime);
		}
		if (!TextUtils.isEmpty(endTime)) {
			params.put("${endTime}", endTime);
		}
		if (!TextUtils.isEmpty(status)) {
			params.put("${status}", status);
		}
		// Paging keys are always added, e.g. startIndex 0 and length 20 become "0" and "20".
		params.put("${startindex}", String.valueOf(startIndex));
		params.put("${length}", String.valueOf(length));
	}
}
