/*
 * Draws lineNumber concentric stroked rings around the view's center and animates them outward so
 * they appear to ripple. Each ring sits singleWidth further out and is fainter than the one inside
 * it. A ValueAnimator sweeps an offset from 0 to singleWidth every time milliseconds. Each update
 * adds that offset to every radius, subtracts a matching alpha step, and redraws. Settings arrive
 * as strings through setValue and are read by init(), which builds the ring table, so they need to
 * be set before init() runs; the animation runs only while the view is attached and shown.
 */
package com.solbelio.dui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.base.Manager;

public class DiffusionCircleView extends View implements ViewSuper {
    Paint mPaint;
    /**
     * Used three ways: the stroke width of each ring, the gap between neighbouring radii, and the
     * distance one animation cycle moves every ring.
     */
    int singleWidth;
    int minR;
    int lineNumber;
    int time;
    int color;

    /**
     * View size is read once, on the first draw that sees a nonzero width, so a later resize is
     * not picked up.
     */
    int w;
    int h = 0;
    float delteR = 0;
    int delteA = 0;
    ValueAnimator anim = null;


    DiffusionCircle[] DiffusionCircles;
    class DiffusionCircle {
        int r;
        int alpha;

        public DiffusionCircle(int r, int alpha) {
            this.r = r;
            this.alpha = alpha;
        }
    }

    public DiffusionCircleView(Context context) {
        super(context);
    }

    @Override
    public ViewSuper findView(String name) {
        return BaseViewSuper.findView(this, name);
    }

    @Override
    public Object getValue(String name) {
        return BaseViewSuper.getValue(this, name);
    }

    @Override
    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        DiffusionCircles = new DiffusionCircle[lineNumber];

        for (int i = 0; i < DiffusionCircles.length; i++) {
            // Ring 0 starts one step inside minR. With lineNumber 4, minR 100 and singleWidth 20,
            // the radii are 80, 100, 120 and 140, and the alphas are 255, 191, 127 and 63.
            DiffusionCircles[i] = new DiffusionCircle(minR + singleWidth * (i - 1), (int) (255f * (DiffusionCircles.length - i) / DiffusionCircles.length));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (w==0){
            w = getWidth();
            h = getHeight();
        }


        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < DiffusionCircles.length; i++) {
            mPaint.setStrokeWidth(singleWidth);
            // Alpha drops as the radius grows, so by the end of a cycle each ring matches the ring
            // outside it and the restart does not show.
            mPaint.setAlpha(DiffusionCircles[i].alpha + delteA);
            canvas.drawCircle(w / 2, h / 2, DiffusionCircles[i].r + delteR, mPaint);
        }
    }

    @Override
    public boolean setValue(String name, Object value) {
        // Handled keys return true and any other key goes to BaseViewSuper. Sizes go through
        // SizeFormula with this view's context, and parseInt throws NumberFormatException for a
        // non-numeric lineNumber or time.
        switch (name){
            case "minR":{
                minR=com.solbelio.dui.assistant.SizeFormula.size(getContext(), value.toString());
            }break;
            case "singleWidth":{
                singleWidth=com.solbelio.dui.assistant.SizeFormula.size(getContext(), value.toString());
            }break;
            case "lineNumber":{
                lineNumber = Integer.parseInt(value.toString());
            }break;
            case "color":{
                color = Manager.ColorManager().findAndExecute(value.toString(),null);
            }break;
            case "time":{
                time = Integer.parseInt(value.toString());
            }break;
            default:
                return BaseViewSuper.setValue(this, name,value);
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown() also checks ancestors, so hiding a parent stops the animator too.
        if (isShown()){
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShown()) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        // The guard stops a second animator being built when both the attach and the visibility
        // callbacks fire; singleWidth and time are read only here.
        if (anim == null) {
            anim = ValueAnimator.ofFloat(0, 1f * singleWidth);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatMode(ValueAnimator.RESTART);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setDuration(time);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    delteR = (float) animation.getAnimatedValue();
                    // Alpha falls by one ring's share per singleWidth of travel. With singleWidth
                    // 20 and 4 rings, delteR 20 gives (int)(-63.75) = -63, taking the outer ring
                    // from 63 to 0.
                    delteA = (int) ((-1) * delteR / singleWidth * 255f / DiffusionCircles.length);

                    invalidate();
                }
            });
            anim.start();
        }
    }

    private void stop() {
        // Dropping the animator makes the next start() rebuild it with the current settings;
        // zeroing delteR leaves the resting frame at the base radii.
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
        delteR = 0;
        invalidate();
    }
}
