/*
 * Builds the parameters for searching accompaniment UGC by key text, with start and length as
 * paging values.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SearchUgcAccompanyParams extends TLBaseParamas {

	public SearchUgcAccompanyParams(String key, int start, int length) {
		params.put("${key}", key);
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
	}
}
