/*
 * Builds the parameters for removing one comment; callers pass token third and uid fourth, so
 * swapping those two sends each value under the other's key.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RemoveUgcCommentParams extends TLBaseParamas {

//	commentId: 评论ID
//	ugcId: UGC ID
//	uid: 用户 ID
	public RemoveUgcCommentParams( String commentId, String ugcId, String token, String uid) {
		params.put("${commentId}", commentId);
		params.put("${ugcId}", ugcId);
		params.put("${uid}", uid);
		params.put("${token}", token);
	}
	
	
}
