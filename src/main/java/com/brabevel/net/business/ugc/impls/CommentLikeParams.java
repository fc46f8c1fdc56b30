/*
 * Builds the parameters for liking one comment, keyed by UGC id, comment id and author id.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class CommentLikeParams extends TLBaseParamas {

	
	public CommentLikeParams(String ugcId, String commentId, String authorId) {
		params.put("${ugcId}", ugcId);
		params.put("${commentId}", commentId);
		params.put("${authorId}", authorId);
	}
}
