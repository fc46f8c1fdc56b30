/*
 * Hosts a hot song ranking page, opened through enter with the list type, area and time span in a
 * Bundle, in the same way as RankHotSing but without a solo flag. postShow stores the Bundle
 * values in public fields, sets the page title and selects the week tab when asked.
 * searchAreaClick opens the area search page, whose choice comes back in onBack and is saved, and
 * getCurAreaId gives child pages the area to load.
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

public class RankHotSong extends PlayerIconBusinessSuper {
    public String listId;
    public String defAreaId;//默认地区ID
    public String defTimeType;//默认时间类型
    public AreaModel curAreaModel;

    public static void enter(String rankListType, String areaId, String rankListTimeType) {
        // The title comes from RankMain.titleNames, falling back to the config's rank list names
        // only when that title is empty.
        String listName = RankMain.titleNames.get(rankListType);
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
        Window.openDui("36005", bundle);
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        defAreaId = bundle.getString("areaId");
        defTimeType = bundle.getString("timeType");
        String name = bundle.getString("listName", "");
        listId = bundle.getString("listId");
        // The list name is used as a string resource reference, "@string/" followed by the name.
        findView("tv_title_lable").setValue("text", "@string/" + name);
        curAreaModel = AreaUtile.getCurArea(this);
        // For WEEK, in any letter case, the indicator and tab pages move to index 2, and the page
        // switch is posted 100 ms after the adapter refresh.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != curAreaModel) {
            setCurArea(curAreaModel.getName());
        }
    }

    private void setCurArea(String curAreaName) {
    }

    @Override
    public void onBack(Bundle result) {
        super.onBack(result);
        // The new area's id also overrides defAreaId, so getCurAreaId returns it from then on.
        AreaModel model = (AreaModel) result.getParcelable("curArea");
        if (null != model) {
            curAreaModel = model;
            defAreaId = curAreaModel.getId();
            AreaUtile.saveCurArea(this, curAreaModel);
        }
    }

    public String getCurAreaId() {
        // An id given on entry wins over the saved area. With no entry id, curAreaModel, read from
        // AreaUtile.getCurArea in postShow or set in onBack, supplies it.
        if (!TextUtils.isEmpty(defAreaId)) {
            return defAreaId;
        }
        return curAreaModel.getId();
    }

    public void searchAreaClick(ViewSuper viewSuper) {
        Bundle args = new Bundle();
        // Sends the saved area, read fresh from AreaUtile, under "curArea", the key onBack reads
        // on return.
        args.putParcelable("curArea", AreaUtile.getCurArea(this));
        Window.openNewDui("36010", args);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        // Passes the request to the business of the top fragment's child, which is the list page
        // now shown.
        DUIFragment fragment = (DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment;
        return fragment.getBusiness().getAutoScrollId();
    }
}
