/*
 * Puts the country, target and client code into the inherited params map under ${name} keys for a
 * verify-code request.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class VerifyCodeParams extends TLBaseParamas {


    public VerifyCodeParams(String country, String target, String clientCode) {
        params.put("${country}", country);
        params.put("${target}", target);
        params.put("${clientCode}", clientCode);
    }
}
