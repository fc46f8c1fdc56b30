/*
 * Fills the inherited params map with ranking query values under ${name}-style keys; the second
 * constructor adds ${listId} to the same five.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RankListParamas extends TLBaseParamas {

    public RankListParamas(String areaId, String songId, String timeType, int start, int length) {
        params.put("${areaId}",areaId);
        params.put("${songId}",songId);
        params.put("${timeType}",timeType);
        // start and length are converted with String.valueOf, so start 0 and length 20 become "0"
        // and "20".
        params.put("${start}",String.valueOf(start));
        params.put("${length}",String.valueOf(length));
    }

    public RankListParamas(String listId, String areaId,String songId, String timeType, int start, int length) {
        params.put("${listId}",listId);
        params.put("${areaId}",areaId);
        params.put("${songId}",songId);
        params.put("${timeType}",timeType);
        params.put("${start}",String.valueOf(start));
        params.put("${length}",String.valueOf(length));
    }
}
