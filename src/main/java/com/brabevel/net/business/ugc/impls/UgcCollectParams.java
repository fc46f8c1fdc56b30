/*
 * Builds paging parameters for a collected UGC list; the second constructor also adds ${uid},
 * which the first one never sets.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcCollectParams extends TLBaseParamas {

	public UgcCollectParams(int start,int length) {
        params.put("${start}",String.valueOf(start));
		params.put("${length}", String.valueOf(length));
	}

    public UgcCollectParams(String uid, int start, int length) {
        params.put("${uid}", uid);
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
