/*
 * Puts the id of the order to check under its placeholder key in the inherited params map.
 */
package com.brabevel.net.business.pay.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 获取支付结果参数
 */

public class PayStatusParams extends TLBaseParamas {
    public PayStatusParams(String orderId) {
        super();
        params.put("${orderId}", orderId);
    }
}
