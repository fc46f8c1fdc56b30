/*
 * Builds one parameter: the given id, stored unchanged under ${tlkgid}.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UserByTlkgIdParamas extends TLBaseParamas {
    public UserByTlkgIdParamas(String tlkgId) {
        params.put("${tlkgid}", tlkgId);
    }
}
