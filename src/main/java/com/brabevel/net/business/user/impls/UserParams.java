/*
 * Request params that optionally put a target user id under the ${uid} key.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UserParams extends TLBaseParamas {

    public UserParams() {
    }

    public UserParams(String targetId) {
        this.params.put("${uid}", targetId);
    }
}
