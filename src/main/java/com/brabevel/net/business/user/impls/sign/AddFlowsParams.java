package com.brabevel.net.business.user.impls.sign;

import android.text.TextUtils;

import com.brabevel.net.business.base.params.TLBaseParamas;

import java.util.ArrayList;

public class AddFlowsParams extends TLBaseParamas {
    /**
     * Fills ${uids} with the users to follow, joined by commas.
     */
    public AddFlowsParams(ArrayList<String> uids) {
        params.put("${uids}", TextUtils.join(",", uids));
    }
}
