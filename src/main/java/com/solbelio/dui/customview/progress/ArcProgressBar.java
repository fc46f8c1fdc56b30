/*
 * Draws progress as an arc from startAngle to endAngle around the view centre, with filled circles
 * at the arc ends as round caps. An optional inner ring carries a ball at the progress angle. When
 * the base class enables dragging, a touch changes progress by how far the finger moved from where
 * it went down, not by the angle under it. anti decides whether the filled arc grows from
 * startAngle or back from endAngle. setValue maps four string keys to setters and passes every
 * other key to BaseProgressBar.
 */
package com.solbelio.dui.customview.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

public class ArcProgressBar extends BaseProgressBar {

    /**
     * The inner ring is drawn at radius innerRadius - innerHeight.
     */
    public int innerRadius;

    /**
     * 设置是否是逆数。默认是true
     */
    public void setAnti(boolean anti) {
        this.anti = anti;
    }

    RectF oval = new RectF();
    /**
     * Angles use the Canvas.drawArc convention: degrees, 0 at three o'clock, increasing clockwise.
     * The full sweep is endAngle - startAngle.
     */
    public float startAngle;
    public float endAngle;
    public int innerColor;
    public int innerHeight;
    public int innerBallColor;
    public int innerBallRadius;
    public boolean showInner = false;
    /**
     * Only checked while dragging is enabled. In that case a true value makes dispatchTouchEvent
     * return false, so the view takes no touches.
     */
    public boolean disTouchEnable = false;

    public ArcProgressBar(Context context) {
        super(context);
    }

    /**
     * 是否是逆数
     */
    boolean anti = true;

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    /*使用中心点*/
    boolean foregroundUseCenter = false;

    public void setForegroundUseCenter(boolean ues) {
        this.foregroundUseCenter = ues;
    }


    @Override
    public boolean setValue(String key, Object value) {
        // Values are parsed from toString(), so the string "135" and the float 135f both work.
        // Text that is not a number throws NumberFormatException. Boolean.parseBoolean gives false
        // for anything except "true", ignoring case.
        switch (key) {
            case "startAngle":
                setStartAngle(Float.parseFloat(value.toString()));
                return true;
            case "endAngle":
                setEndAngle(Float.parseFloat(value.toString()));
                return true;
            case "anti": {
                setAnti(Boolean.parseBoolean(value.toString()));
            }
            return true;
            case "foregroundUseCenter": {
                setForegroundUseCenter(Boolean.parseBoolean(value.toString()));
            }
            return true;

        }
        return super.setValue(key, value);
    }

    float downX;
    float downY;
    float downProgress;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!draggingEnabled) {
            return super.dispatchTouchEvent(event);
        } else {
            if (disTouchEnable) {
                return false;
            }
        }
        if (event == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Stops scrolling parents from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Progress is always recomputed from the touch-down point and downProgress, never
                // added to step by step. UP and MOVE differ only in the last setProgress argument.
                setProgress(distance2Progress(event.getX(), event.getY()) * (max - min) + downProgress, true, true);
                break;
            case MotionEvent.ACTION_MOVE: {
                getParent().requestDisallowInterceptTouchEvent(true);
                setProgress(distance2Progress(event.getX(), event.getY()) * (max - min) + downProgress, true, false);
            }
            break;
            case MotionEvent.ACTION_DOWN: {
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                downProgress = getProgressValue();
            }
            break;

        }
        return true;
    }

    /**
     * A drag of this many pixels changes progress by the whole max - min range.
     */
    float threshold = 400;

    /**
     * Returns the squared drag distance divided by threshold squared. The sign comes from the
     * dominant axis: right and up are positive, and y is negated because screen y grows downward.
     * Example: 200px right gives 40000/160000 = 0.25, which is +25 on a 0–100 range; the curve is
     * quadratic. With no movement the sign division is 0/0 = NaN, which casts to 0, so the result
     * is 0.
     */
    float distance2Progress(float x, float y) {
        float disSq = (x - downX) * (x - downX) + (y - downY) * (y - downY);
        //说明是横的
        int pro;
        if (Math.abs(x - downX) > Math.abs(y - downY)) {
            pro = (int) ((x - downX) / Math.abs(x - downX));
        } else {
            pro = (int) ((y - downY) / Math.abs(y - downY)) * -1;
        }
        return (pro * disSq) / (threshold * threshold);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }

    /**
     * 在圆弧上画圆
     */
    void drawCircleOnArc(Canvas canvas, float cx, float cy, float r, float degree, float r1) {
        if (canvas == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        double radians = (float) (degree * Math.PI / 180);
        // This uses the same angle convention as drawArc, so the circles land exactly on the arc
        // ends.
        canvas.drawCircle(cx + r * (float) Math.cos(radians), cy + r * (float) Math.sin(radians), r1, mPaint);


    }

    int cx;
    int cy;

    @Override
    protected void onDraw(Canvas canvas) {
        // draw unreached bar
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        // A radius of 0 is treated as unset and defaults to half the shorter side.
        if (bg_radius == 0) {
            bg_radius = Math.min(width / 2, height / 2);
        }
        cx = width / 2;
        cy = height / 2;
        mPaint.setColor(unreachedColor);
        mPaint.setStrokeWidth(lineHeight);
        mPaint.setStyle(Paint.Style.STROKE);
        // The oval's radius is bg_radius - lineHeight, the same radius the caps use. Caps of
        // radius lineHeight/2 match half the stroke width and round off the ends.
        oval.set(cx - bg_radius + lineHeight, cy - bg_radius + lineHeight, cx + bg_radius - lineHeight, cy + bg_radius - lineHeight);
        canvas.drawArc(oval, startAngle, endAngle - startAngle, false, mPaint);
        drawCircleOnArc(canvas, cx, cy, bg_radius - lineHeight, startAngle, lineHeight / 2);
        drawCircleOnArc(canvas, cx, cy, bg_radius - lineHeight, endAngle, lineHeight / 2);

        // draw reached bar
        mPaint.setColor(reachedColor);
        mPaint.setStrokeWidth(lineHeight);
        mPaint.setStyle(Paint.Style.STROKE);

        oval.set(cx - bg_radius + lineHeight, cy - bg_radius + lineHeight, cx + bg_radius - lineHeight, cy + bg_radius - lineHeight);
        // Example: start 135, end 405, progress 0.5. With anti, the arc sweeps +135 from 135;
        // without it, it sweeps -135 from 405. Both end at 270.
        if (anti) {
            // foregroundUseCenter is drawArc's useCenter flag, which closes the arc to the centre
            // as a wedge outline.
            canvas.drawArc(oval, startAngle, (endAngle - startAngle) * getProgressPercent(), foregroundUseCenter, mPaint);
            drawCircleOnArc(canvas, cx, cy, bg_radius - lineHeight, startAngle, lineHeight / 2);
            drawCircleOnArc(canvas, cx, cy, bg_radius - lineHeight, startAngle + (endAngle - startAngle) * getProgressPercent(), lineHeight / 2);
        } else {
            canvas.drawArc(oval, endAngle, -(endAngle - startAngle) * getProgressPercent(), foregroundUseCenter, mPaint);
            drawCircleOnArc(canvas, cx, cy, bg_radius - lineHeight, endAngle, lineHeight / 2);
            drawCircleOnArc(canvas, cx, cy, bg_radius - lineHeight, endAngle - (endAngle - startAngle) * getProgressPercent(), lineHeight / 2);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        if (showInner) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(innerColor);
            mPaint.setStrokeWidth(innerHeight);
            canvas.drawCircle(cx, cy, innerRadius - innerHeight, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(innerBallColor);
            // The ball's angle is always computed from startAngle, whatever anti is set to.
            drawCircleOnArc(canvas, cx, cy, innerRadius - innerHeight, startAngle + (endAngle - startAngle) * getProgressPercent(), innerBallRadius);
        }

        // Text is drawn last so it sits on top of the arcs.
        drawText(canvas);


    }
}
