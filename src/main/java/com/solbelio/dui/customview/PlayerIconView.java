/*
 * Draws an audio-level style icon of up to five rounded vertical bars whose heights come from the
 * offset array, filled with a vertical gradient chosen by the color code. A ValueAnimator walks
 * through the rows of state, blending each row into the next and redrawing on every tick, so the
 * bars loop smoothly. start and stop set or clear the playing flag, while the attach, detach and
 * visibility callbacks pause and resume the animation without clearing that flag. The gradient
 * depends on the measured height, so it is rebuilt through setValue("color") whenever the size
 * changes.
 */
package com.solbelio.dui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class PlayerIconView extends View implements ViewSuper {

    /**
     * These colour strings are parsed with Color.parseColor each time a gradient is built.
     */
    private static final String COLOR_GRAY = "#595959";
    private static final String COLOR_PURPLE1 = "#ff199c";
    private static final String COLOR_PURPLE2 = "#c00bff";
    private static final String COLOR_WHITE = "#FFFFFF";

    /**
     * Colour codes accepted by setValue("color"); GRAY and WHITE give a flat fill because both
     * gradient ends are the same colour.
     */
    public final int GRAY = 0;
    public final int PURPLE = 1;
    public final int WHITE = 2;

    /**
     * Current colour code, reapplied after every size change so the gradient matches the new
     * height.
     */
    int color = GRAY;
    float width;
    float height;
    float realWidth;
    float realHeight;
    //线宽
    float lineWidth;
    /**
     * Vertical anchor of the bars: "TOP", "MIDDLE" or "BOTTOM"; any other string leaves lineWidth
     * and lineNumber at their previous values when drawing.
     */
    String gravity = "BOTTOM";
    RectF rect = new RectF();
    //条数
    int lineNumber;

    /**
     * Keyframes for the animation: each row holds one height per bar, on a scale where 150 maps to
     * three quarters of the content height. The last row equals the first, so the loop restarts
     * without a jump.
     */
    float[][] state = new float[][]{
            new float[]{100, 150, 120, 130, 70},
            new float[]{110, 140, 130, 140, 80},
            new float[]{120, 130, 130, 150, 90},
            new float[]{130, 125, 140, 140, 100},
            new float[]{140, 120, 150, 130, 110},
            new float[]{145, 110, 140, 120, 120},
            new float[]{150, 100, 130, 115, 130},
            new float[]{140, 90, 125, 110, 140},
            new float[]{130, 80, 120, 100, 155},
            new float[]{120, 70, 110, 90, 150},
            new float[]{115, 80, 100, 80, 140},
            new float[]{110, 90, 90, 70, 130},
            new float[]{100, 100, 80, 80, 120},
            new float[]{90, 110, 70, 90, 115},
            new float[]{80, 115, 80, 95, 110},
            new float[]{70, 120, 90, 100, 100},
            new float[]{80, 130, 100, 110, 80},
            new float[]{90, 140, 110, 120, 80},
            new float[]{100, 150, 120, 130, 70}
    };

    /**
     * Heights currently drawn, one per bar; they start at the first keyframe and are reset to it
     * on stop.
     */
    float[] offset = new float[state[0].length];
    Shader shader;
    ValueAnimator anim;
    boolean playing = false;
    int current = 0;
    /**
     * Both paints get the same shader; onDraw picks one by the playing flag.
     */
    Paint mStartPaint = new Paint();
    Paint mStopPaint = new Paint();

    public PlayerIconView(Context context) {
        super(context);
        mStartPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStopPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Copy the first keyframe so the bars have a resting height before any animation runs.
        for (int i = 0; i < offset.length; i++) {
            offset[i] = state[0][i];
        }
    }

    /**
     * Builds a gradient from y 0 to the current height field; before layout that height is still
     * 0, which is why callers rebuild it after sizing. Codes other than the three keep the gray
     * defaults.
     */
    private LinearGradient createLinearGradient(int color) {

        String start = COLOR_GRAY;
        String end = COLOR_GRAY;
        switch (color) {
            case GRAY:
                start = end = COLOR_GRAY;
                break;

            case PURPLE:
                start = COLOR_PURPLE1;
                end = COLOR_PURPLE2;
                break;

            case WHITE:
                start = end = COLOR_WHITE;
                break;

        }
        return new LinearGradient(0, 0, 0, height, Color.parseColor(start), Color.parseColor(end), Shader.TileMode.CLAMP);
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

    public boolean isPlaying() {
        return playing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume only if the view was playing before it was detached; passing false skips the
        // already-playing check.
        if (playing)
            startAndStart(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing false stops the animation and resets the bars but keeps playing set, so
        // reattaching restarts it.
        stopAndStop(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first draw after a size change only records the size and rebuilds the gradient with the real height. It
        // draws nothing, and setValue invalidates so that a second pass paints the bars.
        if (width == 0) {
            width = getWidth();
            height = getHeight();
            realWidth = width - getPaddingLeft() - getPaddingRight();
            realHeight = height - getPaddingTop() - getPaddingBottom();
            rect.set(getPaddingLeft(), getPaddingTop(), realWidth, realHeight);
            if (lineWidth == 0) {
                // Default bar width is two thirds of an even share of the content width; e.g. 60
                // px and 5 bars gives 60 * 2 / 15 = 8 px.
                lineWidth = realWidth * 2 / (offset.length * 3);
            }

            setValue("color", color);
            return;
        }

        //计算线条
        switch (gravity) {
            case "MIDDLE":
                lineWidth = 6;
                lineNumber = 5;
                break;
            case "TOP":
                lineWidth = 3;
                lineNumber = 4;
                break;
            case "BOTTOM":
                lineWidth = 3;
                lineNumber = 4;
                break;
        }

        // Never draw more bars than there are heights.
        lineNumber = Math.min(lineNumber, offset.length);
        for (int i = 0; i < lineNumber; i++) {
            // The gap spreads the leftover width so the first bar starts at the left padding and
            // the last ends at the right edge of the content; e.g. realWidth 60, lineWidth 3 and 4
            // bars give (60 - 12) / 3 = 16, so bar 1 starts 19 px right of the padding.
            float space = ((realWidth - lineWidth * lineNumber) / (lineNumber - 1));
            float itemLeft = lineWidth * i + getPaddingLeft() + space * i;
            // 150 fills 75% of the content height; e.g. 100 with realHeight 60 gives 100 / 150 *
            // 60 * 0.75 = 30 px.
            float itemHeight = offset[i] / 150 * realHeight * 0.75f;

            // MIDDLE centres the bar vertically, TOP hangs it from the top padding and BOTTOM
            // stands it on the bottom of the content area.
            switch (gravity) {
                case "MIDDLE":
                    rect.set(itemLeft, realHeight / 2 - itemHeight / 2 + getPaddingTop(), itemLeft + lineWidth, realHeight / 2 + itemHeight / 2 + getPaddingTop());
                    break;
                case "TOP":
                    rect.set(itemLeft, getPaddingTop(), itemLeft + lineWidth, itemHeight + getPaddingTop());
                    break;
                case "BOTTOM":
                    rect.set(itemLeft, realHeight - itemHeight + getPaddingTop(), itemLeft + lineWidth, realHeight + getPaddingTop());
                    break;
            }
            // A corner radius of half the width rounds the bar ends fully.
            canvas.drawRoundRect(rect, lineWidth / 2, lineWidth / 2, isPlaying() ? mStartPaint : mStopPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zeroing width makes the next onDraw re-read the padding-adjusted sizes.
        width = 0;
        // The height field still holds the old value here; the invalidate inside setValue leads to
        // the first-pass draw, which rebuilds the gradient with the new height.
        setValue("color", color);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // GONE stops the animation but keeps playing, so becoming visible again while attached
        // restarts it; INVISIBLE takes the restart branch like VISIBLE.
        if (visibility == View.GONE) {
            stopAndStop(false);
        } else if (playing && isAttachedToWindow()) {
            startAndStart(false);
        }
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {

            case "color":
                // The value is parsed from its string form, so an Integer or a numeric String both
                // work; a non-numeric value throws NumberFormatException, and an unknown code
                // returns true without changing anything.
                switch (Integer.parseInt(value.toString())) {
                    case GRAY:
                        color = GRAY;
                        shader = createLinearGradient(GRAY);
                        break;
                    case PURPLE:
                        color = PURPLE;
                        shader = createLinearGradient(PURPLE);
                        break;
                    case WHITE:
                        color = WHITE;
                        shader = createLinearGradient(WHITE);
                        break;
                    default:
                        return true;
                }
                mStartPaint.setShader(shader);
                mStopPaint.setShader(shader);
                invalidate();
                break;

            case "gravity":
                // No invalidate here; the new gravity shows on the next draw.
                gravity = value.toString();
                break;

            default:
                // Keys not handled here go to the shared BaseViewSuper handling.
                return BaseViewSuper.setValue(this, key, value);
        }
        return true;
    }

    public void start() {
        startAndStart(true);
    }

    private void startAndStart(boolean checkState) {
        // The public start passes true, so a second call while playing does nothing.
        if (checkState && playing)
            return;

        // An existing animator is kept running and only a missing one is created; playing is set
        // true either way.
        if (anim == null) {
            // Animates a fractional keyframe position from 0 to state.length - 1 (18) over 1800
            // ms, i.e. 100 ms per keyframe, restarting forever.
            anim = ValueAnimator.ofFloat(0, state.length - 1);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatMode(ValueAnimator.RESTART);
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setDuration((state.length - 1) * 100);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // The integer part selects the keyframe and the fraction blends toward the
                    // next one; e.g. 2.5 gives row 2 and 0.5, so bar 0 becomes 120 + (130 - 120) *
                    // 0.5 = 125. At the final value 18 the modulo wraps next to row 0 with
                    // fraction 0.
                    int currentIndex = (int) (float) ((Float) animation.getAnimatedValue());
                    float currentValue = (Float) animation.getAnimatedValue() - currentIndex;

                    float[] start = state[currentIndex];
                    float[] next = state[(currentIndex + 1) % state.length];

                    StringBuffer sb = new StringBuffer();

                    for (int i = 0; i < offset.length; i++) {
                        float value = start[i] + (next[i] - start[i]) * currentValue;
                        offset[i] = value;
                        sb.append(offset[i] + ",");
                    }
                    invalidate();

                }
            });
            anim.start();
        }
        playing = true;
    }

    public void stop() {
        stopAndStop(true);
    }

    private void stopAndStop(boolean changeState) {
        current = 0;
        if (anim != null) {
            // Cancelling and dropping the animator lets the next start build a fresh one beginning
            // at keyframe 0.
            anim.cancel();
            anim = null;
        }
        // Bars return to the first keyframe while stopped.
        for (int i = 0; i < offset.length; i++) {
            offset[i] = state[0][i];
        }
        invalidate();

        // Only the public stop clears playing; the lifecycle callbacks pass false so they can
        // resume later.
        if (changeState)
            playing = false;
    }
}
