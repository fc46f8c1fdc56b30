/*
 * Runs a rank screen on the player-icon base. After the base class shows it, it hides the
 * "playstate_view". Its auto-scroll target comes from the business of the child fragment under the
 * top fragment. onBack and onResume only call the superclass.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.view.View;

import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class LiveRoomContributeRank extends PlayerIconBusinessSuper {

    @Override
    public void onBack(Bundle bundle) {
        super.onBack(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        findView("playstate_view").setValue("visibility",  View.GONE);
    }

    @Override
    public ViewSuper getAutoScrollId() {
        // The cast throws ClassCastException unless the top fragment's childFragment is a
        // DUIFragment, so this screen must be hosted that way.
        DUIFragment duiFragment = (DUIFragment) DUIFragmentManager.get().getTopFragment().childFragment;
        //获取DUIFragment包含的duibusiness返回的需要滚动的ViewSuper
        return duiFragment.getBusiness().getAutoScrollId();
    }
}
