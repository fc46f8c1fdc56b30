/*
 * Builds relation-lookup parameters by storing the given id under the ${targetId} key.
 */
package com.brabevel.net.business.user.impls.relation;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class GetRelationParams extends TLBaseParamas {

    public GetRelationParams(String tlkgId) {
        super();
        params.put("${targetId}", tlkgId);
    }
}
