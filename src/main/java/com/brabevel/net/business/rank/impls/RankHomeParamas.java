/*
 * Request parameters holding only the area id, stored under the ${areaId} key.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class RankHomeParamas extends TLBaseParamas {

    public RankHomeParamas(String areaId) {
        params.put("${areaId}",areaId);
    }

}
