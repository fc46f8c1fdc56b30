/*
 * Null-safe view over a CheckRightModel reply: each accessor returns false or null when the reply
 * has no content.
 */
package com.brabevel.net.business.setting.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

public class CheckRightResponse extends BaseHttpResponse<CheckRightModel> {
	
	public boolean hasRight() {
		boolean allow = false;
		if(getContent()!=null) {
			// Only a right value of exactly 1 counts as allowed; 0, 2 or -1 all give false.
			allow = getContent().getRight() == 1 ? true:false;
		}
		return allow;
	}
	
	public String getTips() {
		String tips = null;
		if(getContent()!=null) {
			tips = getContent().getTips();
		}
		return tips;
	}
	
	public String getTips_key() {
		String tips_key = null;
		if(getContent()!=null) {
			tips_key = getContent().getTips_key();
		}
		return tips_key;
	}
}
