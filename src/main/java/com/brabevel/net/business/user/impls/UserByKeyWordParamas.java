/*
 * Builds a keyword search request's parameters: the keyword as given, with start and length as
 * decimal strings.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UserByKeyWordParamas extends TLBaseParamas {
    public UserByKeyWordParamas(String keyWord, int start, int length) {
        params.put("${keyWord}", keyWord);
        params.put("${start}", String.valueOf(start));
        params.put("${length}", String.valueOf(length));
    }
}
