/*
 * Draws three squares side by side that bob up and down in turn, each a quarter cycle behind the
 * previous one and fainter the lower it sits. A repeating linear ValueAnimator from 0 to 1 updates
 * animatedValue and asks for a redraw. onDraw turns that phase into each square's y position and
 * alpha through getTopOffset. Square size and spacing are computed from the first measured size.
 * The animation starts and stops as the view is attached, detached, shown or hidden.
 */
package com.solbelio.dui.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 回弹式的loading view，三个小方格位置巍峨上升下降。透明度也不一样。
 * 需要控制loading：用View系统自带的接口
 *
 * @see {@link View#setVisibility(int)}
 * @see {@link GONE, {@link INVISIBLE}, {@link VISIBLE}
 */
@Deprecated
public class BounceLoadingView extends View implements ValueAnimator.AnimatorUpdateListener, Animatable {
    /**
     * 小方格金边比例
     */
    private static final float INTERVAL_PERCENT = 0.4f;

    /**
     * 小方格震动边长比例
     */
    private static final float SHAKE_RANGE_SQUARE_SIZE_PERCENT = 0.4f;

    /**
     * One rectangle is reused for all three squares and only moved in onDraw. It stays null until
     * the first measure, and onMeasure and onDraw use that as the not-yet-sized signal.
     */
    private RectF mSquareRectF;
    private Paint mPaint;

    //构造矩形的宽（其实是边长）
    private float squareSize;

    //相邻矩形的水平间距
    private float intervalSize;
    //相邻矩形的水平偏移量
    private float xOffsetCell;
    //整个loading view在竖直方向的偏移量，正方形总是在view的中心上下振动
    private float defaultYOffset;

    //矩形在竖直方向的振动幅度范围，上下都有
    private float shakeRange;

    private ValueAnimator mFloatValueAnimator;
    /**
     * Current phase, from 0 to 1, set by the animator. It completes one full bounce cycle every
     * animatorDuration ms.
     */
    private float animatedValue;

    //---------------------------attributes-------------------b
    private boolean autoStart = true;
    private int animatorDuration = 600;
    private int color = 0xffff5265;
    //---------------------------attributes-------------------e


    public BounceLoadingView(Context context) {
        super(context);
        init();
    }

    public BounceLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //todo 注意，此处使用了两个强转

    /**
     * y轴的偏移量()
     */
    private float getTopOffset(int index) {
        // Each square lags by index quarter turns. At phase 0, square 0 has sin 0, square 1 has
        // sin(-π/2) = -1 and square 2 has sin(-π) = 0.
        float percent = (float) Math.sin(2 * animatedValue * Math.PI - index * 0.5f * Math.PI);
        float minAlphaPercent = alphaChangeRange;
        //alpha在[minAlphaPercent,100]区间，将(0,1)作用在上面，记住先乘后加，即投影，再映射。
        mPaint.setAlpha((int) Math.ceil(255.0f * (minAlphaPercent + 0.5f * (1.0f - minAlphaPercent) * (1 - percent))));
        return percent * shakeRange + defaultYOffset;
    }

    /**
     * Lowest alpha fraction, reached at the bottom of the bounce.
     */
    float alphaChangeRange = 0.7f;
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//传入 Paint.ANTI_ALIAS_FLAG 可以使paint抗锯齿
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);//画出来的图形是空心还是实心
        mPaint.setColor(color);// 设置颜色
        mFloatValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);//实现0到1之间动画
        mFloatValueAnimator.setInterpolator(new LinearInterpolator());//设置加速器，Interpolator指定变化速率

    }

    /**
     * With width 100 and height 60: interval 20, square 20 and step 40, so the squares start at x
     * 0, 40 and 80 and fill the width. defaultYOffset 20 centres them, and shakeRange 8 lets y run
     * from 12 to 28.
     */
    private void initValue() {
        final float width = getMeasuredWidth();
        intervalSize = width * INTERVAL_PERCENT * 0.5f;
        squareSize = (width - 2 * intervalSize) / 3.0f;//每个单独方块的边长
        xOffsetCell = intervalSize + squareSize;
        final float height = getMeasuredHeight();
        defaultYOffset = (height - squareSize) * 0.5f;
        shakeRange = squareSize * SHAKE_RANGE_SQUARE_SIZE_PERCENT;
        mSquareRectF = new RectF(0, 0, squareSize, squareSize);

    }

    @Override
    public boolean isRunning() {
        return mFloatValueAnimator != null && mFloatValueAnimator.isRunning();

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        //获取0到1之间的值
        animatedValue = (float) animation.getAnimatedValue();
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoStart)
            start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSquareRectF == null) return;
        //由于上下颠簸是利用相位的差别，出发点都是从中心点开始的。所以设置x轴为0，其实也只需要设置y轴就行了，因为getTopOffset已经包含了x轴的信息
        mSquareRectF.offsetTo(0f, getTopOffset(0));
        canvas.drawRect(mSquareRectF, mPaint);
        mSquareRectF.offsetTo(xOffsetCell, getTopOffset(1));
        canvas.drawRect(mSquareRectF, mPaint);
        mSquareRectF.offsetTo(2 * xOffsetCell, getTopOffset(2));
        canvas.drawRect(mSquareRectF, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Geometry is taken from the first measure only; later size changes keep those first
        // values.
        if (mSquareRectF == null)
            initValue();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Counts as visible only when both the changed view (this view or an ancestor) and this
        // view are VISIBLE. Any hidden state stops the animation, and showing the view again
        // restarts it only if autoStart is set.
        boolean visible = (visibility == VISIBLE && getVisibility() == VISIBLE);
        if (visible) {
            if (autoStart)
                start();

        } else stop();
    }

    /**
     * Takes effect at the next start(), which is where the duration is applied.
     */
    public void setAnimatorDuration(int animatorDuration) {
        this.animatorDuration = animatorDuration;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
        postInvalidate();
    }

    @Override
    public void start() {
        // The isStarted guard keeps the listener from being added twice. Repeat count and duration
        // are set on every start because stop() sets them to zero.
        if (mFloatValueAnimator.isStarted()) return;
        mFloatValueAnimator.addUpdateListener(this);
        //-1= 无止境
        mFloatValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mFloatValueAnimator.setDuration(animatorDuration);
        mFloatValueAnimator.setStartDelay(200);
        mFloatValueAnimator.start();
    }

    @Override
    public void stop() {
        // Repeat count 0 and duration 0 make end() finish at once. Because of the isStarted check,
        // an animator still in its 200 ms start delay is stopped too.
        if (!mFloatValueAnimator.isStarted()) return;
        // Listeners are removed first so that end(), which jumps to the final value, does not push
        // that value into animatedValue.
        mFloatValueAnimator.removeAllUpdateListeners();
        mFloatValueAnimator.setRepeatCount(0);
        mFloatValueAnimator.setDuration(0);
        mFloatValueAnimator.end();
    }

}
