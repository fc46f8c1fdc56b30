/*
 * Draws a round media button: an outer ring, an outlined play triangle, pause bars or stop square
 * chosen by state, and a progress arc that grows clockwise from twelve o'clock. onMeasure derives
 * every coordinate onDraw uses from the measured square, so init, which creates the paint and
 * progress rectangle, must run before the first measure. setProgress and the state setters update
 * fields and invalidate, while setValue only stores values for the next measure or draw.
 */
package com.solbelio.dui.customview.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class CirclePlayButton extends View implements ViewSuper {
    /**
     * Values of state; onDraw draws no icon for any other number.
     */
    public static final int STATE_FLAG_PLAY = 0;
    public static final int STATE_FLAG_PAUSE = 1;
    public static final int STATE_FLAG_STOP = 2;

    private Paint mPaint;
    private int color = 0xffa3b2c8;
    private int progressColor = 0xffa3b2c8;
    private int center;
    private int excircleWidth = 3;
    private int progressWidth = 5;
    private int exRadius;
    private RectF progressRectF;
    private RectF stateRectF;

    private boolean showProgress = true; //显示进度

    /**
     * Degrees of the progress arc, kept at 3.6 times progress so 100 gives a full turn.
     */
    private float sweepAngle;

    private int progress;  //进度
    private int state;
    private int playStateOffset;//播放状态时，偏移量，实际上是因为如果三角形不是等腰三角形，那么它的中心跟圆心不是同一个点，用来校正三角形的中心点与圆心对齐，如果为0，表示是等腰三角形Path类进行绘制。

    public int getProgress(){
        return progress;
    }

    public int getState(){
        return state;
    }
    public CirclePlayButton(Context context){
        super(context);
        stateRectF = new RectF();
    }

    @Override
    public ViewSuper findView(String key) {
        return BaseViewSuper.findView(this, key);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    /**
     * 初始化部分参数
     */
    @Override
    public void init(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);  //抗锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        progressRectF = new RectF();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        mPaint.setColor(color);
        mPaint.setStrokeWidth(excircleWidth);
        canvas.drawCircle(center, center, exRadius, mPaint);
        // The paint is STROKE, so the icons below are outlined with the ring's width rather than
        // filled.
        mPaint.setStrokeWidth(excircleWidth);

        switch (state) {
            case STATE_FLAG_PLAY:
                Path path = new Path();
                //右向的三角形
                //三角形的三次move正好是一个等腰三角形的三个点。按照场景所需要的顺序走path即可
                path.moveTo(stateRectF.left + playStateOffset, stateRectF.top);
                // The apex sits on the circle's centre line, and shifting all three points right
                // by playStateOffset centres the triangle's mass: with stateRectF at 33..66 and
                // offset 6, the centroid x is (33+66+33)/3 + 6 = 50.
                path.lineTo(stateRectF.right + playStateOffset, center);
                path.lineTo(stateRectF.left + playStateOffset, stateRectF.bottom);
                path.close();
                canvas.drawPath(path, mPaint);
                break;
            case STATE_FLAG_PAUSE:
                // | |方式   分成三份  ，画二端上的矩形
                //区域就是 左的上边到下边方形，再一个右的上边到下边的方形
                canvas.drawRect(stateRectF.left, stateRectF.top, stateRectF.left + stateRectF.width()/3, stateRectF.bottom, mPaint);  //左边的矩形
                // Each bar is a third of the box and the gap is the middle third: for a 33px box
                // the bars span 33..44 and 55..66.
                canvas.drawRect(stateRectF.left + stateRectF.width()/3 * 2 ,stateRectF.top, stateRectF.right, stateRectF.bottom, mPaint);  //右边的矩形
                break;
            case STATE_FLAG_STOP:
                canvas.drawRect(stateRectF.left, stateRectF.top, stateRectF.right, stateRectF.bottom, mPaint);
                break;

        }

        // The arc switches stroke width and color, which is why onDraw sets both back for the ring
        // at its start; -90 starts the arc at twelve o'clock and a positive sweep runs clockwise.
        if (showProgress) {
            /* 画进度条*/
            mPaint.setStrokeWidth(progressWidth);
            mPaint.setColor(progressColor);
            canvas.drawArc(progressRectF, -90, sweepAngle, false, mPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int length = Math.min(w, h);

        setMeasuredDimension(length, length);
        center = getMeasuredWidth() / 2;
        exRadius = center - excircleWidth / 2;
        int deltaWidth = excircleWidth + progressWidth/2;
        progressRectF.set(deltaWidth, deltaWidth, getMeasuredWidth() - deltaWidth, getMeasuredWidth() - deltaWidth);
        int desWidth = getMeasuredWidth() - excircleWidth*2 - progressWidth*2;  //留出正方形边长（印象播放图标那些）
        // The icon box is 40% of the space inside both strokes, centred by half the leftover: for
        // a 100px view with widths 3 and 5, desWidth is 84, stateWidth 33 and the offset 3+5+25 =
        // 33, so the box spans 33..66 and playStateOffset is 6.
        int stateWidth = (int)(desWidth * 0.4f);
        int stateWidthOffset = excircleWidth + progressWidth + (int)((desWidth - stateWidth)*0.5f);
        stateRectF.set(stateWidthOffset, stateWidthOffset, stateWidthOffset+stateWidth, stateWidthOffset+stateWidth);
        playStateOffset = stateWidth/5;
    }

    /**
     * 播放进度改变
     * @param progress  0<=progress(%)<=100
     */
    public void setProgress(int progress){
        // The early return compares the raw argument with the stored, clamped value, so 150 after
        // 100 is not skipped even though it clamps back to 100.
        if(progress == this.progress)
            return;

        // Out-of-range values clamp, for example -5 to 0 and 120 to 100.
        this.progress = Math.max(0, Math.min(100, progress));

        sweepAngle = 3.6f * this.progress;

        invalidate();
    }

    /**
     * 设置播放中
     */
    public void setStatePlay(){
        state = STATE_FLAG_PLAY;
        invalidate();
    }

    /**
     * 设置暂停播放
     */
    public void setStatePause(){
        state = STATE_FLAG_PAUSE;
        invalidate();
    }

    /**
     * 设置停止播放
     */
    public void setStateStop(){
        state = STATE_FLAG_STOP;
        // Resets progress and sweepAngle, so the arc is cleared. Also, a later
        // setProgress with the previous value is no longer skipped.
        progress = 0;
        sweepAngle = 0;
        invalidate();
    }

    public void setShowProgress(boolean showProgress){
        this.showProgress = showProgress;
        invalidate();
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "excircleWidth":
                excircleWidth = SizeFormula.size(getContext(),value.toString());
                break;
            case "progressWidth":
                progressWidth = SizeFormula.size(getContext(),value.toString());
                break;
            case "state":
                // The new state shows at the next draw, since setValue does not invalidate.
                state = Integer.parseInt(value.toString());
                break;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }

        return true;
    }
}
