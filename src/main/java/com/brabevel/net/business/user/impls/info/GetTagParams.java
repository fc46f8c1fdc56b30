/*
 * Builds a parameter set that adds no entries of its own beyond what the parent constructor sets
 * up.
 */
package com.brabevel.net.business.user.impls.info;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class GetTagParams extends TLBaseParamas {


    public GetTagParams() {
        super();
    }

}
