package com.brabevel.net.business.ugc.impls.params;

import android.text.TextUtils;

import com.brabevel.net.business.base.params.TLBaseParamas;

import java.util.ArrayList;

public class BatUgcContributionParams extends TLBaseParamas {
    /**
     * Fills ${ugcIds} with the works to query, each "userId_ugcId", joined by commas.
     */
    public BatUgcContributionParams(ArrayList<String> ugcIds) {
        params.put("${ugcIds}", TextUtils.join(",", ugcIds));
    }
}
