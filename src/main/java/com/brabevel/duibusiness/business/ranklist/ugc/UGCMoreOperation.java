/*
 * "More" pop for the recording playing in a UGC business. It shows delete for the user's own
 * recording and report otherwise, plus the icon and text for the current play order. A tap closes
 * the pop and forwards the action to the matching UGC method.
 */
package com.brabevel.duibusiness.business.ranklist.ugc;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.PlayController;

public class UGCMoreOperation extends PlayerIconBusinessSuper {

    /**
     * Read by setViewData and onMoreItemClick; the one-argument constructor supplies it.
     */
    private UGC ugcBusiness;

    /**
     * Indexed by PlayController's play order, so order 0 is list cycle, 1 is single repeat and 2
     * is random; playOrderImg must keep the same order.
     */
    private final String[] playOrderText = new String[]{
            "@string/UGC_toast_order1",//循环播放
            "@string/UGC_toast_cycle1",//单曲循环
            "@string/UGC_toast_random1"//随机播放
    };
    private final String[] playOrderImg = new String[]{
            "@img/ugc_play_cycle.png",//循环播放
            "@img/ugc_play_single.png",//单曲循环
            "@img/ugc_play_random.png"//随机播放
    };

    public UGCMoreOperation() {
    }

    public UGCMoreOperation(UGC ugcBusiness) {
        this.ugcBusiness = ugcBusiness;
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        setViewData();
    }

    private void setViewData() {
        if (ugcBusiness.curIsMineUgc) {
            findView("cell_more_del_or_report").findView("iv_more").setValue("src", "@img/ugc_delete.png");
            findView("cell_more_del_or_report").findView("tv_more").setValue("text", "@string/me_popup_btn_delete");
        } else {
            findView("cell_more_del_or_report").findView("iv_more").setValue("src", "@img/ugc_report.png");
            findView("cell_more_del_or_report").findView("tv_more").setValue("text", "@string/me_more_btn_report");
        }
        findView("cell_more_play_order").findView("iv_more").setValue("src", playOrderImg[PlayController.getInstance(context).getPlayOrder()]);
        findView("cell_more_play_order").findView("tv_more").setValue("text", playOrderText[PlayController.getInstance(context).getPlayOrder()]);
    }

    public void onCloseClick(ViewSuper view) {
        back(null);
    }

    public void onMoreItemClick(ViewSuper view) {
        // The pop closes before the action runs; an id not listed below only closes it.
        back(null);
        String id = view.getValue("stringId").toString();
        switch (id) {
            case "cell_more_view_sound":
                ugcBusiness.showSoundConfig();
                break;
            case "cell_more_play_order":
                ugcBusiness.transformPlayOrder();
                break;
            case "cell_more_del_or_report":
                // The same curIsMineUgc flag that chose the label decides here, so the action
                // always matches the text shown.
                if (ugcBusiness.curIsMineUgc) {
                    ugcBusiness.deleteUgc();
                } else {
                    ugcBusiness.report();
                }
                break;
        }
    }
}
