/*
 * Puts two string arguments, unchanged, into the inherited params map under the log and searizeId
 * keys.
 */
package com.brabevel.net.business.ugc.impls.params;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class StatisticsLogParams extends TLBaseParamas {

    public StatisticsLogParams(String path, String body) {
        params.put(  "${log}",path);
        params.put(  "${searizeId}",body);
    }
}
