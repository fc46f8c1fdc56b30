/*
 * Picks which DUIFragment to create from the flag and the layer, or returns null when a top
 * fragment already exists.
 */
package com.solbelio.dui.customview.indicator.util;

import android.support.v4.app.Fragment;

import com.solbelio.dui.core.DUIFragment;
import com.solbelio.dui.core.DUIFragmentManager;

public class FragmentFactory {
    public static Fragment createForExpand(int layer, int position, boolean brandId) {
        Fragment fragment = null;
        if (brandId) {
            // In the flag branch, a non-null top fragment makes the method return null without
            // creating anything.
            if (DUIFragmentManager.get().getTopFragment() != null) return fragment;
            // Plain concatenation, so position 3 gives the name "50003".
            String fragmentName = "5000" + position;
            return DUIFragment.newInstance(fragmentName, null);
        }
            // For a negative odd layer, for example -1, the remainder is -1, no case matches, and
            // null is returned.
            switch (layer % 2) {
                case 0:
                    // Only even layers check the top fragment; odd layers always create a new
                    // fragment.
                    if (DUIFragmentManager.get().getTopFragment() != null) return fragment;
                    fragment = DUIFragment.newInstance("40001", null);
                    break;
                case 1:
                    fragment = DUIFragment.newInstance("40002", null);
                    break;
            }
        return fragment;
    }
}
