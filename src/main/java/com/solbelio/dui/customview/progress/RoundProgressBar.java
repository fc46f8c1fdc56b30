/*
 * Draws progress as a ring starting at the top, and can run a timed countdown over the inherited
 * progress fields. setDelay builds a linear ValueAnimator from max to min that feeds setProgress
 * on each frame. Its end listener reports to onAnimationEndListener only if the run was not
 * cancelled. Detaching from the window cancels any running countdown.
 */
package com.solbelio.dui.customview.progress;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

/**
 * Ring progress bar; setDelay(seconds) counts the progress down from max to min over that time and
 * then reports onAnimationEnd.
 */
public class RoundProgressBar extends BaseProgressBar {

    private final RectF oval = new RectF();
    private ValueAnimator countDown;
    /** True while the countdown runs. */
    public boolean isAnimal;

    public RoundProgressBar(Context context) {
        super(context);
        showText = true;
        textLocation = "MIDDLE";
    }

    public void setDelay(int seconds) {
        // Restarting cancels the earlier run first; that run's own cancelled flag keeps it from
        // firing onAnimationEnd.
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = ValueAnimator.ofFloat(max, min);
        // Seconds become milliseconds as a long: setDelay(5) runs for 5000 ms.
        countDown.setDuration(seconds * 1000L);
        countDown.setInterpolator(new LinearInterpolator());
        countDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float) animation.getAnimatedValue(), false, false);
            }
        });
        countDown.addListener(new AnimatorListenerAdapter() {
            // The flag belongs to this run only. ValueAnimator calls onAnimationEnd after
            // onAnimationCancel too, so without the flag a cancelled countdown would still report
            // its end.
            boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                isAnimal = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimal = false;
                if (!cancelled && onAnimationEndListener != null) {
                    onAnimationEndListener.onAnimationEnd(RoundProgressBar.this);
                }
            }
        });
        isAnimal = true;
        countDown.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke defaults to 4dp. The oval is inset by half the stroke so that the ring's
        // outer edge meets the view bounds.
        int stroke = lineHeight > 0 ? lineHeight : dp2px(4);
        float half = stroke / 2f;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(unreachedColor);
        canvas.drawArc(oval, 0, 360, false, mPaint);
        mPaint.setColor(reachedColor);
        // The sweep is 360 times percent, so 0.25 draws 90 degrees clockwise from -90, the top.
        // Equal bounds draw no reached arc.
        float percent = max == min ? 0 : getProgressPercent();
        canvas.drawArc(oval, -90, 360 * percent, false, mPaint);
        drawText(canvas);
    }
}
