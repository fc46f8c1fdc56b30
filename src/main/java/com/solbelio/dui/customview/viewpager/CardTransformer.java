package com.solbelio.dui.customview.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The centered page is scaled to 1.2. Scale falls off linearly to 1.0 at offset ±1.
 */
public class CardTransformer implements ViewPager.PageTransformer {

    private static final float MAX_SCALE = 1.2F;
    private static final float MIN_SCALE = 1.0F;

    @Override
    public void transformPage(View page, float position) {
        if (page == null) {
            return;
        }
        // Pages at position -1 or further left also reach this branch. At -2 the scale works out
        // to 0.2·(1-2)+1 = 0.8.
        if (position <= 1) {
            float value = (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position)) + MIN_SCALE;
            page.setScaleX(value);
            if (position > 0.0) {
                // Shifts the page a few pixels toward the center. At position 0.5 the value is
                // 1.1, so the page moves -2.2 px.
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
