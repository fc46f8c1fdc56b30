/*
 * Builds paging parameters for accompaniment UGC lists, with start and length turned into text.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcAccompanyParams extends TLBaseParamas {

	
	public UgcAccompanyParams(int start,int length) {
		params.put("${start}",String.valueOf(start));
		params.put("${length}", String.valueOf(length));
	}

    /**
     * Adds ${accompanyId} and ${accompanyUserId} on top of the paging keys; the two-argument form
     * leaves both unset.
     */
    public UgcAccompanyParams(String accompanyId, String accompanyUserId,int start, int length) {
        params.put("${accompanyId}",accompanyId);
        params.put("${accompanyUserId}", accompanyUserId);
        params.put("${start}",String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
