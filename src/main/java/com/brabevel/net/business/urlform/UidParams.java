/*
 * Fills the "${uid}" placeholder with the given user id for getHomePageShareUrl.
 */
package com.brabevel.net.business.urlform;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UidParams extends TLBaseParamas {
    public UidParams(String uid){
        super();
        params.put("${uid}",uid);
    }
}
