/*
 * Collects paging values, and in some overloads a user id, types and token, for listing a user's
 * own UGC into the inherited params map under ${name} keys.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcListSelfParams extends TLBaseParamas {
	/**
	 * Sets only start and length; no accompany, singType or user keys are added.
	 */
	public UgcListSelfParams(int start,int length){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
	}
	public UgcListSelfParams(int start, int length,boolean isAccompany){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${accompany}", String.valueOf(isAccompany));
	}
	/**
	 * singType is stored as given; numbers become decimal text, e.g. length 10 becomes "10".
	 */
	public UgcListSelfParams(String userId, String singType, int start, int length, String token) {
		params.put("${userId}", userId);
		params.put("${singType}", singType);
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${token}", token);
	}
	public UgcListSelfParams(String userId, String recordType, String singType, int index, int len, String token) {
		params.put("${userId}", userId);
		params.put("${ugcType}", recordType);
		params.put("${singType}", singType);
		params.put("${start}", String.valueOf(index));
		params.put("${length}", String.valueOf(len));
		params.put("${token}", token);
	}
	/**
	 * Sets user, paging and token with no type filters.
	 */
	public UgcListSelfParams(String userId, int index, int len, String token) {
		params.put("${userId}", userId);
		params.put("${start}", String.valueOf(index));
		params.put("${length}", String.valueOf(len));
		params.put("${token}", token);
	}
}
