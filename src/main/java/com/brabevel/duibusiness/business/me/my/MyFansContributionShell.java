/*
 * Container page for the fan-contribution list. It keeps the user id from its opening bundle for
 * the child list to read through getCurUserId, and forwards the auto-scroll target request to the
 * child page.
 */
package com.brabevel.duibusiness.business.me.my;

import android.os.Bundle;

import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.create.ViewSuper;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

public class MyFansContributionShell extends PlayerIconBusinessSuper {

    private String curUserId;

    @Override
    public ViewSuper getAutoScrollId() {
        // Delegates to the business of the top fragment's child DUIFragment. Returns null when
        // there is no top fragment or it has no child.
        BaseFragment baseFragment = DUIFragmentManager.get().getTopFragment();
        if (baseFragment == null || baseFragment.childFragment == null) {
            return null;
        }
        DUIFragment duiFragment = (DUIFragment) baseFragment.childFragment;
        return duiFragment.getBusiness().getAutoScrollId();
    }

    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // Read after super.postShow; the bundle must be non-null, and a missing key leaves
        // curUserId null.
        curUserId = bundle.getString("userId");
    }

    public String getCurUserId() {
        return curUserId;
    }
}
