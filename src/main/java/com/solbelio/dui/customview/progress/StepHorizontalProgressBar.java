/*
 * Draws the inherited horizontal bar, then a 1dp tick at each step above min and below max,
 * coloured by whether the tick value has been reached.
 */
package com.solbelio.dui.customview.progress;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Horizontal bar with a tick at every step between min and max.
 */
public class StepHorizontalProgressBar extends HorizontalProgressBar {

    public StepHorizontalProgressBar(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (step <= 0 || max <= min) {
            return;
        }
        float tickWidth = dp2px(1);
        // With min 0, max 10 and step 2.5, the ticks sit at 2.5, 5 and 7.5; max gets no tick
        // because the loop stops before it.
        for (float value = min + step; value < max; value += step) {
            float x = getPaddingLeft() + contentWidth * (value - min) / (max - min);
            mPaint.setColor(value <= progress ? unreachedColor : reachedColor);
            canvas.drawRect(x - tickWidth / 2, 0, x + tickWidth / 2, height, mPaint);
        }
    }
}
