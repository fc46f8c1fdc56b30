/*
 * Request parameters for a banner group: the groupKey argument is stored under the ${position}
 * key.
 */
package com.brabevel.net.business.rank.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class BannerListParamas extends TLBaseParamas {

    public BannerListParamas(String key, String groupKey) {
        params.put("${position}",groupKey);
    }

}
