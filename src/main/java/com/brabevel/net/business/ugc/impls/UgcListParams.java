/*
 * Collects paging and filter values for UGC list requests into the inherited params map, one
 * overload per request shape. Every value is stored as text under a ${name} key, with numbers and
 * booleans converted through String.valueOf, e.g. start 20 becomes "20".
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcListParams extends TLBaseParamas {
	public UgcListParams(int start,int length,int type){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${accompany}", "false");
		// Type 0 maps to "SOLO"; any other value, such as 1 or -1, maps to "CHORUS". Overloads
		// taking an int type and no flag set accompany to "false".
		params.put("${singType}", type == 0? "SOLO":"CHORUS");
	}
	public UgcListParams(int start, int length,boolean isAccompany){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${accompany}", String.valueOf(isAccompany));
	}
	public UgcListParams(String ugcIds){
		params.put("${ugcIds}", ugcIds);
	}
	public UgcListParams(String userId,int start,int length){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${userId}", userId);
	}
	/**
	 * The song id is stored under the ${userId} key, the same key the user-id overloads fill.
	 */
	public UgcListParams(String songId,int start,int length,int type){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${userId}", songId);
		params.put("${accompany}", "false");
		params.put("${singType}", type == 0? "SOLO":"CHORUS");
	}
	/**
	 * Same as the four-argument song overload, but the accompany flag comes from the caller
	 * instead of being fixed to false.
	 */
	public UgcListParams(String songId,int start,int length,int type,boolean isAccompany){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${userId}", songId);
		params.put("${accompany}", String.valueOf(isAccompany));
		params.put("${singType}", type == 0? "SOLO":"CHORUS");
	}
	public UgcListParams(String userId,int start ,int length,boolean isAccompany){
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
		params.put("${userId}", userId);
		params.put("${accompany}", String.valueOf(isAccompany));
	}
	public UgcListParams(String userId,String ugcId){
		params.put("${userId}", userId);
		params.put("${ugcId}", ugcId);
	}
	/**
	 * Here singType and ugcType are passed through as given, with no SOLO/CHORUS mapping.
	 */
	public UgcListParams(String uid, String recordType, String type, int index, int len) {
		params.put("${userId}", uid);
		params.put("${ugcType}", recordType);
		params.put("${singType}", type);
		params.put("${start}", String.valueOf(index));
		params.put("${length}", String.valueOf(len));
	}
	public UgcListParams(String uid, String recordType, String type, int index, int len, String token) {
		params.put("${userId}", uid);
		params.put("${ugcType}", recordType);
		params.put("${singType}", type);
		params.put("${start}", String.valueOf(index));
		params.put("${length}", String.valueOf(len));
		params.put("${token}", token);
	}
}
