/*
 * Request params holding a single uid under the ${uid} placeholder key.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UserParamas extends TLBaseParamas {
    public UserParamas(String uid){
        this.params.put("${uid}",uid);
    }

}
