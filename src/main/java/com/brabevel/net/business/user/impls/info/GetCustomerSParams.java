/*
 * Builds request parameters that hold only the given nickname, under the ${nickname} key.
 */
package com.brabevel.net.business.user.impls.info;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class GetCustomerSParams extends TLBaseParamas {

    public GetCustomerSParams(String nickname){
        super();
        params.put("${nickname}", nickname);
    }
}
