/*
 * Stores paging values as text: a start of 0 and a length of 20 become "0" and "20" under ${start}
 * and ${length}.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UserUgcAccompanyParams  extends TLBaseParamas {
    public UserUgcAccompanyParams(int Start, int Length){
        params.put("${start}",String.valueOf(Start));
        params.put("${length}",String.valueOf(Length));
    }
}
