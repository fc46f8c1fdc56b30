/*
 * Builds parameters for reporting friends from an outside source: the numeric source id as a
 * decimal string and the info text as given.
 */
package com.brabevel.net.business.user.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

/**
 * 报告自己的好友
 */
public class ReportThirdPartFriendsParams extends TLBaseParamas {
    public ReportThirdPartFriendsParams(int sourceId, String info) {
        params.put("${sourceid}", String.valueOf(sourceId));
        params.put("${info}", info);
    }
}
