package com.solbelio.dui.customview.progress;

import android.content.Context;
import android.graphics.Canvas;

import java.util.LinkedList;

/**
 * Horizontal bar of recorded segments: onPause marks the end of a segment with a vertical line,
 * onDelete drops the last segment and moves the progress back to the mark before it, reset clears
 * all.
 */
public class VerticalLineHorizontalProgressBar extends HorizontalProgressBar {

    private final LinkedList<Float> marks = new LinkedList<>();

    public VerticalLineHorizontalProgressBar(Context context) {
        super(context);
    }

    public void onPause() {
        if (marks.isEmpty() || marks.getLast() != progress) {
            marks.add(progress);
        }
        invalidate();
    }

    public void onDelete() {
        if (!marks.isEmpty()) {
            marks.removeLast();
        }
        setProgress(marks.isEmpty() ? min : marks.getLast(), false, false);
    }

    public void reset() {
        marks.clear();
        setProgress(min, false, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (max == min) {
            return;
        }
        mPaint.setColor(border_color != 0 ? border_color : 0xFFFFFFFF);
        float lineWidth = dp2px(1);
        for (float mark : marks) {
            float x = getPaddingLeft() + contentWidth * (mark - min) / (max - min);
            canvas.drawRect(x - lineWidth, 0, x, height, mPaint);
        }
    }
}
