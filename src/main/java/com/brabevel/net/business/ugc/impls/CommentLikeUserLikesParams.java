/*
 * Builds the parameters for a UGC item's comment likes, from its ugcId and a token.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class CommentLikeUserLikesParams extends TLBaseParamas {

	public CommentLikeUserLikesParams(String ugcId, String token) {
		params.put("${ugcId}", ugcId);
		params.put("${token}", token);
	}
}
