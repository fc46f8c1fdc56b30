/*
 * Wraps a country code as the only request parameter for the area-list call.
 */
package com.brabevel.net.business.system.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class AreaParams extends TLBaseParamas {



    public AreaParams(String countryCode) {
        params.put("${countryCode}", countryCode);
    }
}
