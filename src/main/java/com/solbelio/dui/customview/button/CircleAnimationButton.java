/*
 * Draws one stroked ring sized to the largest square that fits the measure specs. init must run
 * before the first measure or draw, since it creates the paint and rectangle those use. onMeasure
 * derives the centre and radius that onDraw reads, and setValue only stores sizes and state for a
 * later pass.
 */
package com.solbelio.dui.customview.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class CircleAnimationButton extends View implements ViewSuper {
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

    private int state;

    public int getState(){
        return state;
    }
    public CircleAnimationButton(Context context){
        super(context);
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
        // With stroke style only the outline is drawn, so the ring's thickness is the stroke
        // width.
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
        mPaint.setStrokeWidth(excircleWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are read whatever their mode, and the smaller one sets both sides so the
        // circle fits.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        int length = Math.min(w, h);

        setMeasuredDimension(length, length);
        center = getMeasuredWidth() / 2;
        // The stroke straddles the circle, so the radius is pulled in by half its width: a 100px
        // view with width 3 gives centre 50 and radius 49 after integer division.
        exRadius = center - excircleWidth / 2;
        int deltaWidth = excircleWidth + progressWidth/2;
        // Insets by the ring width plus half the progress stroke, 3 + 5/2 = 5 with the defaults,
        // which places the rectangle just inside the ring.
        progressRectF.set(deltaWidth, deltaWidth, getMeasuredWidth() - deltaWidth, getMeasuredWidth() - deltaWidth);
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "excircleWidth":
                // New widths only take effect at the next onMeasure, since exRadius is computed
                // there.
                excircleWidth = SizeFormula.size(getContext(),value.toString());
                break;
            case "progressWidth":
                progressWidth = SizeFormula.size(getContext(),value.toString());
                break;
            case "state":
                state = Integer.parseInt(value.toString());
                break;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }

        return true;
    }
}
