/*
 * Builds request parameters for a tag id, optionally with a user id under a second key.
 */
package com.brabevel.net.business.user.impls.info;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class SetTagParams extends TLBaseParamas {

    public SetTagParams(String tagId){
        super();
        params.put("${tagId}", tagId);
    }

    /**
     * The one-argument form does not add a ${userId} entry at all.
     */
    public SetTagParams(String tagId, String userId) {
        super();
        params.put("${tagId}", tagId);
        params.put("${userId}", userId);
    }


}
