/*
 * Builds the parameters for fetching one song's ranking benchmark files, under the lowercase key
 * ${songid}.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RankingBenchmarkFilesParams extends TLBaseParamas {
    public RankingBenchmarkFilesParams(String songId) {
        params.put("${songid}", songId);
    }
}
