/*
 * Makes a stock ViewPager page by vertical swipes. The page transformer undoes the pager's own
 * sideways slide and moves each page up or down by the same fraction instead. swapXY rescales
 * touch coordinates so that vertical finger motion reaches the pager as horizontal motion. The
 * ViewSuper methods pass straight to BaseViewSuper.
 */
package com.solbelio.dui.customview.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

/**
 * ViewPager paged by vertical swipes: every page is drawn shifted so it slides in from below, and
 * touch events reach the pager with x and y swapped.
 */
public class VerticalViewPager extends ViewPager implements ViewSuper {

    public VerticalViewPager(Context context) {
        super(context);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages more than one page away from the current one are hidden.
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(1);
                    // Cancels the pager's horizontal offset and replaces it with a vertical one;
                    // e.g. at position 0.5 the page is moved back to x 0 and pushed half its
                    // height down.
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Each axis keeps its fraction of the view: with width 400 and height 800, a touch at
            // (100, 400) becomes (200, 200). Before layout the size is 0, so the event is left
            // unchanged.
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time gives back the original coordinates, so children that receive the
        // event when it is not intercepted see the real touch point.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    public void init() {
    }

    @Override
    public boolean setValue(String key, Object value) {
        return BaseViewSuper.setValue(this, key, value);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }
}
