/*
 * Builds the parameters for a share report: the author id, the target, a third-party channel and a
 * share type.
 */
package com.brabevel.net.business.ugc.impls;

import com.brabevel.net.business.base.params.TLBaseParamas;

public class UgcShareReportParams extends TLBaseParamas {

    /**
     * 分享类型：1 UGC 2 用户主页 3 H5
     */
    public static String Type_UGC = "1", Type_User_Home = "2", Type_H5 = "3";
    /**
     * 分享渠道：1 Letter 2 FaceBook 3 Twitter 4 Line 5 Copy
     */
    public static String Letter = "1", FaceBook = "2", Twitter = "3", Line = "4", Copy = "5";

    /**
     * Each argument is stored unchanged under its placeholder key. The codes above are plain
     * strings; for example, Type_UGC is "1" and Twitter is "3".
     */
    public UgcShareReportParams(String authorId, String target, String thirdParty , String shareType) {
        params.put("${authorId}", authorId);
        params.put("${target}", target);
        params.put("${thirdParty}", thirdParty);
        params.put("${shareType}", shareType);
    }


}
