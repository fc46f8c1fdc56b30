/*
 * Builds one parameter: the numeric thirdParty code as a decimal string under ${thirdParty}.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ShareUrlParams extends TLBaseParamas {
    public ShareUrlParams(int thirdParty) {
        params.put("${thirdParty}", String.valueOf(thirdParty));
    }
}
