/*
 * Cross-fades two full-view images back and forth in an endless loop. Each image is loaded
 * asynchronously through a setValue key. The first load to arrive starts a single linear
 * ValueAnimator that counts from 0 to 510 over time milliseconds and then restarts.
 * onAnimationUpdate stores the value and redraws. onDraw turns that value into a rising then
 * falling alpha for the first image and the complement for the second.
 */
package com.solbelio.dui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.ImageManager;

public class SplashBlingBling extends View implements ValueAnimator.AnimatorUpdateListener, ViewSuper {
    RectF rectF = new RectF();

    int width, heigh;
    int animatedValue;
    /**
     * Animation period in ms. It is read once when the animator is created, so it must be set
     * before the first image arrives.
     */
    int time;
    ValueAnimator anim;
    Paint mPaint = new Paint();
    Bitmap bitmap1;
    Bitmap bitmap2;


    public SplashBlingBling(Context context) {
        super(context);
        // Replaces the default paint with an anti-aliased one.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public ViewSuper findView(String name) {
        return BaseViewSuper.findView(this, name);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "src1":
                setSrc1(value.toString());
                break;
            case "src2":
                setSrc2(value.toString());
                break;
            case "time":
                time = Integer.parseInt(value.toString());
                break;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The destination rect is fixed to the view size on the first draw.
        if (width == 0) {
            width = getWidth();
            heigh = getHeight();
            rectF.set(0, 0, width, heigh);
        }
        // Triangle wave that goes from 0 to 255 and back over one period. At 300 the first image
        // gets 210 and the second gets 45.
        int alpha = animatedValue > 255 ? 510 - animatedValue : animatedValue;
        if (bitmap1 != null) {
            mPaint.setAlpha(alpha);
            canvas.drawBitmap(bitmap1, null, rectF, mPaint);
        }
        if (bitmap2 != null) {
            mPaint.setAlpha(255 - alpha);
            canvas.drawBitmap(bitmap2, null, rectF, mPaint);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        animatedValue = (int) animation.getAnimatedValue();
        invalidate();
    }

    synchronized void startAnimation() {
        // Only one animator is created, so the call made when the second image loads returns here.
        if (anim != null) return;
        anim = ValueAnimator.ofInt(0, 510);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setDuration(time);
        anim.addUpdateListener(this);
        anim.start();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (anim != null) {
            // Cancels the endless animator so updates stop after the view leaves the window.
            anim.cancel();
        }
    }

    @Override
    public void init() {

    }

    /**
     * Stores the loaded bitmap, redraws, and starts the loop if it isn't already running. A
     * callback with no arguments leaves the image unchanged.
     */
    public void setSrc1(String src) {
        ImageManager.instance().getBitmapByImgName(getContext(), src, new CallBack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    bitmap1 = (Bitmap) args[0];
                    invalidate();
                    startAnimation();
                }
            }
        });
    }

    public void setSrc2(String src) {
        ImageManager.instance().getBitmapByImgName(getContext(), src, new CallBack() {
            @Override
            public void call(Object... args) {
                if (args != null && args.length > 0) {
                    bitmap2 = (Bitmap) args[0];
                    invalidate();
                    startAnimation();
                }
            }
        });
    }

}
