/*
 * Builds the params for adding a record-list entry, storing each constructor argument as a string
 * under its "${name}" key in the inherited params map.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcRecordListAddParams extends TLBaseParamas {

    public UgcRecordListAddParams(String ugcId, String userId, String areaId,
                                  String rankListId, String rank) {
        this.params.put("${ugcId}", ugcId);
        // String.valueOf turns a null argument into the text "null", while ugcId above is stored
        // exactly as given.
        this.params.put("${userId}", String.valueOf(userId));
        this.params.put("${areaId}", String.valueOf(areaId));
        this.params.put("${rankListId}", String.valueOf(rankListId));
        this.params.put("${rank}", String.valueOf(rank));
    }
}
