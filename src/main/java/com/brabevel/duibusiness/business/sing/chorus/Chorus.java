/*
 * Builds the chorus screen's tab strip from the chorus tab list held in TVConfigResponse, mapping
 * each tab's interface key to a page model id and its arguments. postShow reads an optional title
 * and starting tab index from its bundle, fills the indicator and moves the pager to that index.
 * Auto-scroll is delegated to the business of the top fragment's child fragment.
 */
package com.brabevel.duibusiness.business.sing.chorus;

import android.os.Bundle;

import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.PagerGroup;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.net.business.karaoke.impls.TabsModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class Chorus extends PlayerIconBusinessSuper {
    /**
     * Index of the tab to open. It stays 0 when postShow gets no bundle.
     */
    private int current = 0;

    @Override
    public ViewSuper getAutoScrollId() {
        // Assumes the top fragment's childFragment is a DUIFragment. Otherwise the cast throws
        // ClassCastException.
        return ((DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment).getBusiness().getAutoScrollId();
    }

    @Override
    public void postShow(Bundle pArg) {
        super.postShow(pArg);

        if (pArg != null) {
            findView("title").setValue("text", pArg.getString("title"));
            current = pArg.getInt("current");
        }
        TabPageIndicator indicator = (TabPageIndicator) findView("indicator");


        List<PagerGroup> dts = new ArrayList<>();
        for (TabsModel.ListBean listTabs : TVConfigResponse.get_chrous_tabs) {
            PagerGroup dt = new PagerGroup();
            // The title has the form "@string/<nameKey>,<name>".
            dt.title = "@string/" + listTabs.getNameKey() + "," + listTabs.getName();

            dt.param = new Bundle();
            // A continue inside this switch applies to the enclosing for loop and skips dts.add.
            // As a result, only the "ugcAccompany" and "song_getTopicSongs" keys produce tabs, and
            // unknown keys are dropped.
            switch (listTabs.getInterfaceKey()) {
                case "ugcAccompany":
                    dt.modelId = "34003";
                    break;
                case "userUgcAccompany":
                    // this tab is configured but not shown
                    dt.modelId = "34004";
                    continue;
                case "song_getTopicSongs":
                    dt.modelId = "32002";
                    dt.param.putString("id", "43619");
                    break;
                default:
                    continue;
            }


            dts.add(dt);
        }
        // The indicator receives its pages first. setCurrentItem(current) comes last, after the
        // indicator position is set and the pager adapter is refreshed.
        indicator.setData(dts);
        ((TabPageIndicator) findView("indicator")).currentPosition = current;
        ((TargetView) findView("target_view")).getAdapter().notifyDataSetChanged();
        ((TargetView) findView("target_view")).setCurrentItem(current);

    }


}
