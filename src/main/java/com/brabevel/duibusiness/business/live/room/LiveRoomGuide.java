/*
 * Runs the streamer tutorial screen. postShow first lets the base class show the screen, then
 * caches four views by id. liveGuideClick reads those fields, so it depends on postShow having
 * run. A click either swaps the right-side guide panel for the main guide layout, hiding both hint
 * texts, or leaves the screen.
 */
package com.brabevel.duibusiness.business.live.room;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.create.ViewSuper;

/**
 * 开播教程 便于开播者理解 方法使用
 */
public class LiveRoomGuide extends BusinessSuper {

    private ViewSuper live_guide_right_layout;
    private ViewSuper guide_text_live_share;
    private ViewSuper guide_text_live_mai_list;
    private ViewSuper live_guide_layout;

    public void liveGuideClick(ViewSuper sceneSuper) {
        DUI.log("DDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");

        // Only a visibility value equal to the string "1" swaps the panels; any other value, null
        // included, goes back.
        if ("1".equals(live_guide_right_layout.getValue("visibility"))) {
            live_guide_right_layout.setValue("visibility", View.GONE);
            live_guide_layout.setValue("visibility", View.VISIBLE);
            guide_text_live_share.setValue("visibility", View.GONE);
            guide_text_live_mai_list.setValue("visibility", View.GONE);
        } else {
            this.back(null);
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        live_guide_layout = findView("live_guide_layout");
        live_guide_right_layout = findView("live_guide_right_layout");
        guide_text_live_share = findView("guide_text_live_share");
        guide_text_live_mai_list = findView("guide_text_live_mai_list");
    }
}
