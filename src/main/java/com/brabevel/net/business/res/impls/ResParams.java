/*
 * Builds the resource lookup params, storing the comma-separated id string under the
 * ${resourceIds} placeholder.
 */
package com.brabevel.net.business.res.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class ResParams extends TLBaseParamas {
    public ResParams(String resources) {
//        {resourceIds}	string	资源id列表,多个使用,分隔	{resourceIds}
        params.put("${resourceIds}", resources);
    }
}
