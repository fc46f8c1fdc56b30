/*
 * Lets the user pick a chorus part from the lyrics. postShow reads the title, lyric model and any
 * preselected role from the bundle, shows them, and registers the "left" and "right" views for
 * clicks. A click reports "A" or "B" to the callback given to the constructor and then closes the
 * screen. When a role other than "def" is already chosen, only that side's button is kept and
 * centred, and a tip is shown if any lyric line lists more than one role.
 */
package com.brabevel.duibusiness.business.sing.sing;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnenix.libs.LyricModel;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class ChorusSelectLrc extends PlayerIconBusinessSuper {

    private LrcView lrcView;
    CallBack callBack;
    ViewSuper titleView;
    String songName;
    String lrcSelectedRole;
    private LyricModel lrcList;

    public ChorusSelectLrc(CallBack callBack) {
        // The callback receives exactly one argument, "A" or "B", before back(null) closes the
        // screen.
        this.callBack = callBack;
    }

    @Override
    public void onViewSuperClick(String id, ViewSuper view) {
        switch (id) {
            case "left":
                callBack.call("A");
                back(null);
                break;
            case "right":
                callBack.call("B");
                back(null);
                break;
            default:
                // Clicks on any other id go to the superclass handling.
                super.onViewSuperClick(id, view);
        }
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);

        findView("playstate_view").setValue("visibility", View.GONE);

        // With a null bundle the title, lyrics and role stay null.
        if (bundle != null) {
            songName = bundle.getString("title");
            lrcList = (LyricModel) bundle.getSerializable("lrcList");
            lrcSelectedRole = bundle.getString("lrcSelectedRole");
        }

        titleView = findView("title_layout").findView("title");
        lrcView = (LrcView) findView("select_lrc");

        titleView.setValue("text", songName);
        lrcView.setLrc(lrcList);

        addToViewClickListener("left", "right");

        // An empty role or "def" means nothing is preselected; "A" keeps only the left button, and
        // any other value keeps only the right.
        if (!TextUtils.isEmpty(lrcSelectedRole) && !lrcSelectedRole.equals("def")) {
            if ("A".equals(lrcSelectedRole)) {
                findView("right").setValue("visibility", View.GONE);
                findView("left").setValue("x", "center");
            } else {
                findView("left").setValue("visibility", View.GONE);
                findView("right").setValue("x", "center");
            }
        }

        boolean mine = false;
        // The loop stops at the first lyric line with more than one role, and that is enough to
        // show the tip.
        for (LyricModel.LyricDataBean.LyricListBean item : lrcList.getLyricData().getLyricList()) {
            if (item.rolesList != null && item.rolesList.length > 1) {
                mine = true;
                break;
            }
        }
        if (mine) {
            findView("tip").setValue("visibility", View.VISIBLE);
        }
    }
}
