package com.solbelio.dui.customview.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Horizontal bar whose fill starts at the middle of min..max and runs to the progress on either
 * side, as for a value that may go below or above its neutral point.
 */
public class StartCenterHorizontalProgressBar extends HorizontalProgressBar {

    private final RectF fill = new RectF();

    public StartCenterHorizontalProgressBar(Context context) {
        super(context);
    }

    @Override
    void drawBackground(Canvas canvas) {
        float top = lineHeight == 0 ? 0 : height / 2 - lineHeight / 2;
        float bottom = lineHeight == 0 ? height : height / 2 + lineHeight / 2;
        mPaint.setColor(unreachedColor);
        fill.set(0, top, width, bottom);
        canvas.drawRoundRect(fill, bg_radius, bg_radius, mPaint);
        if (max == min) {
            return;
        }
        float center = getPaddingLeft() + contentWidth / 2f;
        float x = getPaddingLeft() + contentWidth * getProgressPercent();
        mPaint.setColor(reachedColor);
        fill.set(Math.min(center, x), top, Math.max(center, x), bottom);
        canvas.drawRect(fill, mPaint);
    }
}
