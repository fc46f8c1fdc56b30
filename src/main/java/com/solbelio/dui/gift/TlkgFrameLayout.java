/*
 * Frame layout whose measured height can be pinned to a fixed pixel value, overriding the height
 * its parent offers.
 */
package com.solbelio.dui.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TlkgFrameLayout extends FrameLayout {

    public TlkgFrameLayout(Context context) {
        super(context);
    }

    public TlkgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TlkgFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int fixedHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a positive fixedHeight replaces the height spec, with an exact one. setFixedHeight
        // requests no layout, so a new value applies at the next measure pass.
        if (fixedHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }
}
