/*
 * Builds UGC fetch parameters under ${name} keys in the inherited params map; urlKey is stored and
 * read back under a plain key.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcGetParams extends TLBaseParamas {
	public UgcGetParams(String areaId) {
		params.put("${areaId}", areaId);
	}
	public UgcGetParams(String ugcId, String userId) {
		params.put("${ugcId}", ugcId);
		params.put("${userId}", userId);
	}
	public String getUrlKey(){
		return params.get("urlKey");
	}
	public void setUrlKey(String urlKey){
		params.put("urlKey",urlKey);
	}
	
}
