/*
 * Builds the parameters for adding a comment to a UGC item, storing each of the six constructor
 * arguments unchanged under its ${name} key in the inherited params.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class AddUgcCommentParams extends TLBaseParamas {

	
	public AddUgcCommentParams(String ugcId, String uid, String authId,
			String content, String upperId,String token) {
		
		params.put("${ugcId}", ugcId);
		params.put("${uid}", uid);
		params.put("${authId}", authId);
		params.put("${content}", content);
		params.put("${upperId}", upperId);
		params.put("${token}", token);
	}
}
