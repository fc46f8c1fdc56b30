/*
 * Builds request parameters for a gift list, either from one id or from a paging window given as
 * start and length.
 */
package com.brabevel.net.business.user.impls.gift;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class GiftListParams extends TLBaseParamas{

    public GiftListParams(String constantlyId){
        super();
        params.put("${constantlyId}", constantlyId);
    }

    public GiftListParams(int start, int len){
        super();
        // Both ints are stored as decimal strings, so start 20 and len 10 become "20" and "10".
        params.put("${start}",String.valueOf(start));
        params.put("${len}",String.valueOf(len));
    }
}
