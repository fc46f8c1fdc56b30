/*
 * Scales ViewPager pages by their distance from the center: the scale runs linearly from 1.2 at
 * position 0 down to 1.0 at ±1, and pages farther out stay at 1.0. Pages in that range on either
 * side are also shifted toward the center by twice their scale in pixels.
 */
package com.solbelio.dui.customview.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.2F;
    private static final float MIN_SCALE = 1.0F;

    @Override
    public void transformPage(View page, float position) {
        if (page == null) {
            return;
        }
        // Only pages between -1 and 1 reach this branch. Pages further out on either side
        // stay at MIN_SCALE.
        if (position >= -1 && position <= 1) {
            // Example: position 0.5 gives 0.2 × 0.5 + 1.0 = 1.1 and a shift of -2.2.
            float value = (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
            page.setScaleX(value);
            if (position > 0.0) {
                page.setTranslationX(-value * 2);
            } else if (position < 0) {
                page.setTranslationX(value * 2);
            }
            page.setScaleY(value);
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }

}
