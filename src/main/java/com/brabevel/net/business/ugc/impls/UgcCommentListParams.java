/*
 * Builds the parameters for one page of a UGC item's comments, with start and length turned into
 * text.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcCommentListParams extends TLBaseParamas {

	
	public UgcCommentListParams(String ugcId,String uid,String token,int start,int length) {
		params.put("${ugcId}", ugcId);
		params.put("${token}", token);
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${uid}", uid);
	}
}
