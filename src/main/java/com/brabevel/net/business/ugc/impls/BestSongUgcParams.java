/*
 * Builds paging parameters for a song's best UGC list, with start and length turned into text,
 * e.g. start 20 becomes "20".
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class BestSongUgcParams extends TLBaseParamas {

	public BestSongUgcParams(String songId, int start, int length) {
		params.put("${songId}", songId);
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
	}

	/**
	 * Same keys as the three-argument form plus ${timeType}; the shorter form never sets that key.
	 */
	public BestSongUgcParams(String timeType, String songId, int start, int length) {
		params.put("${timeType}", timeType);
		params.put("${songId}", songId);
		params.put("${start}", String.valueOf(start));
		params.put("${length}", String.valueOf(length));
	}
}
