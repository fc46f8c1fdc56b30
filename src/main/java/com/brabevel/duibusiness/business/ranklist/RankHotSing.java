/*
 * Hosts one ranked list of hot performances, opened through enter with the list type, area and
 * time span carried in a Bundle. postShow reads that Bundle into public fields that the child list
 * pages read back, selects the week tab when asked and registers the area search button. onBack
 * takes the area chosen on the search page and saves it, and onResume shows that area's name in
 * the title bar.
 */
package com.brabevel.duibusiness.business.ranklist;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.utils.Window;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.duibusiness.utils.AreaUtile;
import com.brabevel.net.business.base.impls.SettingNoteModel;
import com.brabevel.net.business.system.impls.AreaModel;
import com.brabevel.net.business.system.impls.TVConfigResponse;

public class RankHotSing extends PlayerIconBusinessSuper {
    public String defAreaId;//默认地区ID
    public String defTimeType;//默认时间类型
    public String listId;

    /**
     * True when listId is "1". RankHotSingList reads it to choose the solo request over the chorus
     * one.
     */
    public boolean isSolo;
    public AreaModel curAreaModel;

    public static void enter(String rankListType, String areaId, String rankListTimeType) {
        String listName = RankMain.titleNames.get(rankListType);
        // A title from RankMain.titleNames wins. The config table is tried only when that title is
        // empty, and listName stays unset when neither source knows the type.
        if (TextUtils.isEmpty(listName)) {
            SettingNoteModel rankListName = TVConfigResponse.rankListNames.get(rankListType + "");
            if (null != rankListName) {
                listName = rankListName.value;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("listName", listName);
        bundle.putString("listId", rankListType);
        bundle.putString("areaId", areaId);
        bundle.putString("timeType", rankListTimeType);
        Window.openDui("36002", bundle);
    }

    @Override
    public void onBack(Bundle result) {
        super.onBack(result);
        // Set only when the area search page returns a choice. The new id also replaces defAreaId,
        // so getCurAreaId returns it from then on.
        AreaModel model = (AreaModel) result.getParcelable("curArea");
        if (null != model) {
            curAreaModel = model;
            defAreaId = curAreaModel.getId();
            AreaUtile.saveCurArea(this, curAreaModel);
        }
    }

    @Override
    public ViewSuper getAutoScrollId() {
        // Defers to the business of the top fragment's child, which is the list page now on
        // screen; RankHotSingList answers with its recycler view.
        DUIFragment fragment = (DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment;
        return fragment.getBusiness().getAutoScrollId();
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        defAreaId = bundle.getString("areaId");
        defTimeType = bundle.getString("timeType");
        String name = bundle.getString("listName", "");
        listId = bundle.getString("listId");
        isSolo = "1".equals(listId);
        findView("tv_title_lable").setValue("text", "@string/" + name);

        curAreaModel = AreaUtile.getCurArea(this);
        // The match is case-insensitive. For WEEK, the indicator moves to index 2 and its adapter
        // is refreshed first, and the page switch itself is posted 100 ms later, after that
        // refresh.
        if ("WEEK".equalsIgnoreCase(defTimeType)) {
            TabPageIndicator indicator = (TabPageIndicator) findView("indicator");
            indicator.currentPosition = 2;
            TargetView targetView = (TargetView) findView("target_view");
            targetView.getAdapter().notifyDataSetChanged();
            MainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TargetView targetView = (TargetView) findView("target_view");
                    targetView.setCurrentItem(2);
                }
            }, 100L);
        }
        // onViewSuperClick matches this tag to open the area search page.
        addToViewClickListener("searchAreaClick");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != curAreaModel) {
            setCurArea(curAreaModel);
        }
    }

    private void setCurArea(AreaModel areaModel) {
        findView("tv_title_location").setValue("text", areaModel.getName());
    }

    public String getCurAreaId() {
        // An area id passed in on entry takes precedence over the saved area. For example,
        // entering with "5" returns "5" until onBack stores another area.
        if (!TextUtils.isEmpty(defAreaId)) {
            return defAreaId;
        }
        return curAreaModel.getId();
    }

    @Override
    public void onViewSuperClick(String viewTag, ViewSuper viewSuper) {
        switch (viewTag) {
            case "searchAreaClick"://搜索地区
                Bundle args = new Bundle();
                // The current area is passed under "curArea", the same key onBack reads when the
                // search page returns.
                args.putParcelable("curArea", curAreaModel);
                Window.openNewDui("36010", args);
                break;
            default:
                super.onViewSuperClick(viewTag, viewSuper);
                break;
        }
    }
}
