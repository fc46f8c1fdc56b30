/*
 * Builds the parameters for creating a VIP order, putting both given ids under their placeholder
 * keys in the params map.
 */
package com.brabevel.net.business.pay.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 获取会员 orderNum 参数
 */

public class PayVipParams extends TLBaseParamas {
    public PayVipParams(String sgid,String payId) {
        super();
        params.put("${sgid}", sgid);
        params.put("${payId}", payId);
    }
}
