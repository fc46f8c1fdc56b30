/*
 * Builds the parameters for checking an uploaded file: user id, file name, file type and file
 * hash.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcCheckParams extends TLBaseParamas {

	public UgcCheckParams(String userId, String fileName, String fileType,String fileHash) {
		params.put("${fileType}", fileType);
		params.put("${userId}", userId);
		params.put("${fileName}", fileName);
		params.put("${fileHash}", fileHash);
	}
	
	
}
