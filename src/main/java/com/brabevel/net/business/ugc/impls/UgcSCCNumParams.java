/*
 * Builds request parameters that ask for a UGC's counters, storing them in the inherited params
 * map under placeholder-style keys.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcSCCNumParams extends TLBaseParamas {

    public static String CommentNum = "commentNum";
    public static String FavoriteNum = "favoriteNum";
    public static String ShareNum = "shareNum";
    public static String gifts = "gifts";
    /**
     * When no keys are given, all four counters named by the constants above are requested as one
     * comma-separated string.
     */
    public UgcSCCNumParams(String ugcId){
        params.put("${ugcId}",ugcId);
        params.put("${keys}","commentNum,favoriteNum,shareNum,gifts");
    }
    public UgcSCCNumParams(String ugcId, String keys){
        params.put("${ugcId}",ugcId);
        params.put("${keys}",keys);
    }

}
