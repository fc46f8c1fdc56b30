/*
 * Finds the FragmentManager under which a multi-fragment layout places its child fragments. In
 * popup or dialog mode it uses the global manager directly. Otherwise it starts from the top
 * fragment and searches depth-first for the DUIFragment whose business is this layout's own
 * business object. It returns that fragment's child manager, or null when nothing matches.
 */
package com.solbelio.dui.DUIView.viewgroup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solbelio.dui.DUIView.DUIAbsoluteLayout;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;

import java.util.List;

public abstract class MultiFragmentLayout extends DUIAbsoluteLayout {

    public MultiFragmentLayout(BusinessSuper business, com.solbelio.dui.bean.View view, android.view.View targetView) {
        super(business, view, targetView);
    }

    public FragmentManager getChildFragmentManager() {
        if (isFloatingWindow()) return DUIFragmentManager.get().getFragmentManager(); //如果是悬浮窗直接返回fragmentManager
        Fragment topFragment = DUIFragmentManager.get().getTopFragment();
        topFragment = getOwnFragment(topFragment);
        if (topFragment == null) return null;
        return topFragment.getChildFragmentManager();
    }

    /**
     * Depth-first: a match on the given fragment wins; otherwise its children are tried in list
     * order and the first match is returned. A fragment that is not a DUIFragment, or has no
     * business, ends its branch.
     */
    public Fragment getOwnFragment(Fragment currentFragment) {
        if (currentFragment == null) return null;
        if (!(currentFragment instanceof DUIFragment)) return null;
        DUIFragment duiFragment = (DUIFragment) currentFragment;
        BusinessSuper business = duiFragment.getBusiness();
        if (business == null) return null;

        // Compared by reference, so a different business object with equal content does not match.
        if (business == this.business) return duiFragment; //如果在当前FragmentLayout同级别中拿到了业务相同的fragment，那么这个fragment就是当前layout所有者

        // 如果这个不是当前layout所有者就要递归查找
        FragmentManager fragmentManager = duiFragment.getChildFragmentManager();
        if (fragmentManager == null) return null;
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null || fragments.isEmpty()) return null;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            fragment = getOwnFragment(fragment);
            if (fragment != null) return fragment;
        }
        return null;
    }

    public boolean isFloatingWindow() {
        if (business == null) return false;
        return (business.getMode() == BusinessSuper.MODE_POP) || (business.getMode() == BusinessSuper.MODE_DIALOG);
    }
}
