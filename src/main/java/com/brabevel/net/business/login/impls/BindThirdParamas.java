/*
 * Builds the parameters for binding or unbinding a third-party account: an open id and a source
 * id.
 */
package com.brabevel.net.business.login.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * @Description: 绑定第三方
 */
public class BindThirdParamas extends TLBaseParamas {
    public BindThirdParamas(String openId, int sourceId) {
        params.put("${openid}", openId);
        // Stored as a decimal string, so 3 becomes "3".
        params.put("${sourceid}", String.valueOf(sourceId));
    }
}
