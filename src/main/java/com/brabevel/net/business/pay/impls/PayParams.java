/*
 * Builds the parameters for creating a diamond top-up order: a bill id, plus a payment channel
 * when the second constructor is used.
 */
package com.brabevel.net.business.pay.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 获取 钻石充值 orderNum 参数
 */

public class PayParams extends TLBaseParamas {
    public PayParams(String billId) {
        super();
        params.put("${billId}", billId);
    }

    public PayParams(String billId, String payChannel) {
        super();
        params.put("${billId}", billId);
        params.put("${payChannel}", payChannel);
    }
}
