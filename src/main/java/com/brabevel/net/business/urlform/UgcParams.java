/*
 * Stores ugcId and uid under plain keys, without the "${...}" form the other parameter classes
 * here use.
 */
package com.brabevel.net.business.urlform;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcParams extends TLBaseParamas {

    public UgcParams(String ugcId,String uid) {
        super();
        params.put("ugcId",ugcId);
        params.put("uid",uid);
    }
}
