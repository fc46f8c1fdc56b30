/*
 * Fades the top edge of a recycler view. Children are drawn into an offscreen layer, and a
 * vertical gradient mask is then blended over that layer so the top rows turn transparent. The
 * mask is rebuilt on each size change from the current spanPixel, and mPaint must exist from init
 * before either draw or onSizeChanged runs.
 */
package com.solbelio.dui.customview.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

public class GradualRecyclerView extends TlkgRecyclerView {

    Paint mPaint;
    int spanPixel = 50; //渐变所占像素
    int height;
    int width;

    public GradualRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // The separate layer keeps the DST_IN blend confined to this view's own pixels rather than
        // what lies beneath it.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // 用渐变遮罩覆盖整个 View，使顶部内容逐渐透明
        canvas.drawRect(0, 0, width, height,
                mPaint);
        canvas.restore();
    }

    @Override
    public void init() {
        super.init();
        mPaint = new Paint();
        // mPain 设置为抗锯齿模式
        mPaint.setAntiAlias(true);
        // 只保留内容与遮罩相交的部分
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height = h;
        width = w;
        // 设置 Shader,顶部由透明渐变为不透明
        int colors[] = {Color.TRANSPARENT, Color.BLACK,};

        // The second stop is spanPixel as a fraction of the gradient length h/2. For h = 400 and
        // spanPixel = 50 it is 0.25, so alpha rises from 0 at y = 0 to full at y = 50, and CLAMP
        // keeps the mask opaque below that.
        float positions[] = {0, spanPixel / (h / (float) 2)};
        LinearGradient mShader = new LinearGradient(0, 0, 0, h / 2, colors,
                positions, Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);

    }

    /**
     * A new value only reshapes the mask the next time onSizeChanged runs.
     */
    public void setSpanPixel(int spanPixel) {
        this.spanPixel = spanPixel;
    }
}
