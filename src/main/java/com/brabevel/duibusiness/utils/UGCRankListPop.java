/*
 * Shows the UGC rank list popup by wrapping the ugc id, user id and record list in a UGCRankList
 * business and opening "@window/ugc_rank_list_pop" over the caller's business.
 */
package com.brabevel.duibusiness.utils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.ranklist.ugc.UGCRankList;
import com.brabevel.net.business.ugc.impls.UgcRecordModel;

import java.util.List;

public class UGCRankListPop {

    public static void show(BusinessSuper local, String ugcId, String userId, List<UgcRecordModel> list) {
        UGCRankList business = new UGCRankList(ugcId, userId, list);
        Window.openDUIPop(local, "37001f", "@window/ugc_rank_list_pop", business);
    }

}
