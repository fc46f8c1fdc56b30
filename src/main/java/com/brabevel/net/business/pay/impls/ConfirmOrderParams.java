/*
 * Builds the parameters for reporting a store purchase, putting the purchase data and its
 * signature under placeholder keys in the inherited params map.
 */
package com.brabevel.net.business.pay.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 上报谷歌支付状态参数
 */

public class ConfirmOrderParams extends TLBaseParamas {
    public ConfirmOrderParams(String purchaseData, String signature) {
        super();
        params.put("${purchaseData}", purchaseData);
        params.put("${signature}", signature);
    }
}
