/*
 * Draws a centred row of max + 1 dots plus a pill-shaped highlight that covers two neighbouring
 * dots, starting at the dot given by current. Swipes and setValue("current") move the highlight
 * through setCurrent, which wraps at both ends and, once the view has been drawn, animates the two
 * pill edges one after the other with ValueAnimators. Positions come from calculationLeft and
 * calculationRight, which depend on width, max, pointRadius and pointPadding. The first onDraw
 * caches the view size and marks the view ready for animation.
 */
package com.solbelio.dui.customview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.base.Manager;

public class PointView extends View implements ViewSuper {

    public int pointColor = Color.GRAY;            // 正常點顏色
    public int pointRadius = 5;                    // 正常點半徑
    public int pointPadding = 5;                   // 正常点与点之间间隔
    /**
     * With max at -1, max + 1 is 0, so no dots are drawn until max is set.
     */
    private int max = -1;
    private int current = -1;
    int width, height;

    /**
     * Length in ms of each pill-edge animation; the trailing edge also waits this long before it
     * starts.
     */
    int resetDuration = 200;
    ValueAnimator left, right;
    private int currentLeft = 0;
    private int currentRight = 0;
    private RectF currentRect = new RectF();
    /**
     * Set on the first draw; until then setCurrent jumps without animating.
     */
    boolean init = false;
    /**
     * x position of the last ACTION_DOWN, compared on ACTION_UP to detect a swipe.
     */
    float dx;
    Paint mPaint = new Paint();

    public PointView(Context context) {
        super(context);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void calculationCurrent(int current) {
        currentLeft = calculationLeft(current);
        currentRight = calculationRight(current);
        invalidate();
    }

    /**
     * Left edge of dot current, i.e. its centre minus one radius; e.g. width 100, radius 5,
     * padding 5 and max 3 give a row 10 * 4 + 5 * 3 = 55 wide starting at (100 - 55) / 2 = 22, and
     * current 1 gives 22 + 5 + 15 - 5 = 37.
     */
    private int calculationLeft(int current) {
        return (width - (pointRadius * 2 * (max + 1) + pointPadding * max)) / 2 + pointRadius + (pointRadius * 2 + pointPadding) * current - pointRadius;
    }

    /**
     * Right edge of the following dot: the centre of dot current plus one spacing (2r + p) plus
     * one radius; with the same numbers current 1 gives 22 + 5 + 15 + 15 + 5 = 62, the right edge
     * of dot 2 whose centre is 57.
     */
    private int calculationRight(int current) {
        return (width - (pointRadius * 2 * (max + 1) + pointPadding * max)) / 2 + pointRadius + (pointRadius * 2 + pointPadding) * current + pointRadius * 3 + pointPadding * 1;
    }


    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The first draw caches the size and lays out the pill, since calculationLeft and
        // calculationRight need width.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            calculationCurrent(current);
            init = true;
        }

        mPaint.setColor(pointColor);
        int tempMax = (pointRadius * 2 * (max + 1) + pointPadding * max);
        // Dot i is centred at row start + radius + i * (2r + p), vertically in the middle.
        for (int i = 0; i < max + 1; i++) {
            canvas.drawCircle((width - tempMax) / 2 + pointRadius + (pointRadius * 2 + pointPadding) * i, height / 2, pointRadius, mPaint);
        }

        // The pill is one diameter tall and uses the same colour as the dots.
        currentRect.set(currentLeft, height / 2 - pointRadius, currentRight, height / 2 + pointRadius);
        canvas.drawRoundRect(currentRect, pointRadius, pointRadius, mPaint);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Layout params must be set before measuring, as they are read without a null check.
        ViewGroup.LayoutParams params = getLayoutParams();
        int width, height;
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // WRAP_CONTENT sizes to exactly the row of max + 1 dots and one diameter high;
            // otherwise the incoming measure spec is passed through as is.
            width = (pointRadius * 2 * (max + 1) + pointPadding * max);
        } else {
            width = widthSpec;
        }

        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            height = pointRadius * 2;

        } else {
            height = heightSpec;
        }
        setMeasuredDimension(width, height);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // follows the ACTION_DOWN that set dx.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                float x = event.getX();
                // A move of more than 15 px right steps forward and more than 15 px left steps
                // back; smaller moves are ignored, and setCurrent wraps past either end.
                if (x > dx + 15) {
                    setCurrent(this.current + 1);
                } else if (x < dx - 15) {
                    setCurrent(this.current - 1);
                } else {
                    break;
                }

                break;
        }


        return true;
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "current":
                setCurrent(Integer.parseInt(value.toString()));
                break;

            case "max":
                setMax(Integer.parseInt(value.toString()));
                break;

            case "pointColor":
                // The colour is resolved by ColorManager and the sizes below are converted by
                // SizeFormula against the context; none of these keys trigger a redraw.
                pointColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                break;

            case "pointPadding":
                pointPadding = SizeFormula.size(getContext(), value.toString());
                break;

            case "pointRadius":
                pointRadius = SizeFormula.size(getContext(), value.toString());
                break;

            default:
                return BaseViewSuper.setValue(this, key, value);
        }
        return true;
    }

    public void setCurrent(int current) {

        // Wraps around: below 0 goes to max - 1 and past max - 1 goes to 0, so with max 3 the
        // valid starts are 0 to 2 and the pill never starts on the last dot.
        if (current < 0) {
            current = max - 1;
        } else if (current > max - 1) {
            current = 0;
        }

        if (current == this.current) {
            return;
        }

        // Before the first draw width is unknown, so the index is stored and the edges placed
        // without animation.
        if (!init) {
            this.current = current;
            calculationCurrent(current);
            return;
        }


        // Any running edge animation is cancelled so that only one transition drives the pill.
        if (left != null && left.isStarted()) {
            left.cancel();
        }

        if (right != null && right.isStarted()) {
            right.cancel();
        }


        ValueAnimator animator;
        // Moving forward, the right edge runs first and the left follows after resetDuration, so
        // the pill stretches toward the target and then shrinks; moving back, the order is
        // reversed.
        if (current > this.current) {
            this.right = ValueAnimator.ofInt(calculationRight(this.current), calculationRight(current));
            this.right.setDuration(resetDuration);
            this.right.setStartDelay(0);
            this.right.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentRight = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            this.right.start();

            this.left = ValueAnimator.ofInt(calculationLeft(this.current), calculationLeft(current));
            this.left.setDuration(resetDuration);
            this.left.setStartDelay(resetDuration);

            int tempCurrent = current;
            this.left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentLeft = (int) animation.getAnimatedValue();
                    invalidate();
                    // this.current changes only when the trailing edge reaches its target, so a
                    // swipe during the transition still steps from the old index.
                    if (currentLeft == calculationLeft(tempCurrent)) {
                        PointView.this.current = tempCurrent;
                    }
                }
            });
            animator = this.left;
        } else {

            this.left = ValueAnimator.ofInt(calculationLeft(this.current), calculationLeft(current));
            this.left.setDuration(resetDuration);
            this.left.setStartDelay(0);
            this.left.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentLeft = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            this.left.start();

            this.right = ValueAnimator.ofInt(calculationRight(this.current), calculationRight(current));
            this.right.setDuration(resetDuration);
            this.right.setStartDelay(resetDuration);

            int tempCurrent = current;
            this.right.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentRight = (int) animation.getAnimatedValue();
                    invalidate();
                    if (currentRight == calculationRight(tempCurrent)) {
                        PointView.this.current = tempCurrent;
                    }
                }
            });
            animator = this.right;
        }


        // Starts the delayed trailing-edge animation; the leading edge was started above.
        animator.start();
    }

    public void setMax(int max) {
        if (max == this.max) {
            return;
        }
        this.max = max;
        // Lowering max pulls current back to the last valid start before the edges are recomputed.
        if (current > max - 1) {
            current = max - 1;
        }
        invalidate();
        calculationCurrent(current);
    }

    /**
     * Plain setters with no redraw; the dots pick up the change on the next draw.
     */
    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointPadding(int pointPadding) {
        this.pointPadding = pointPadding;
    }

    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

}
