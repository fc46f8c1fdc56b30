/*
 * Paints a blurred rounded rectangle behind the layout's children as a drop shadow. The
 * constructor builds one fill paint whose shadow layer uses the color and radius fields.
 * dispatchDraw insets the rectangle by the shadow radius so the blur stays inside the view, then
 * draws the children on top. setValue and setDrawShadow change that shared paint and the flag, so
 * later draws pick up the new look.
 */
package com.solbelio.dui.customview.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.system.TlkgLayout;
import com.solbelio.dui.utils.ScreenUitls;
import com.brabevel.karaoke.log.impl.Logger;

public class ShadowContainer extends TlkgLayout {
    private float cornerRadius;
    private float deltaLength = 20f;
    private Paint mShadowPaint;
    private boolean drawShadow = true;

    public ShadowContainer(Context context){
        this(context, null);
    }

    public ShadowContainer(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }
    public ShadowContainer(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Field initializers, including shadowColor and shadowRadius declared below, run before
        // this body even though they are written after it, so the paint set up here sees the
        // parsed color; the 20f default radius is replaced by 26dp in pixels.
        cornerRadius = ScreenUitls.dp2px(context, 0f);
        deltaLength = ScreenUitls.dp2px(context, 20f);
        shadowRadius = ScreenUitls.dp2px(context, 26f);
        mShadowPaint = new Paint();
        //设置画笔的样式（定义的是怎么画）
        mShadowPaint.setStyle(Paint.Style.FILL);
        //设置抗锯齿（使图像边缘更光滑）
        mShadowPaint.setAntiAlias(true);
        //设置阴影效果（模糊半径，x方向偏移，y方向偏移，阴影颜色）
        mShadowPaint.setColor(shadowColor);
        mShadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
    }
    int shadowColor = Color.parseColor("#CC444343");
    float shadowRadius = 20f;
    float dx = 0f;
    float dy = 0f;

    /**
     * 画阴影
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (drawShadow) {
            // The blur from setShadowLayer on shapes is not drawn by hardware acceleration on
            // older platforms, so the view is moved to a software layer, and the check keeps this
            // to the first frame.
            if (this.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
                this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Insetting by shadowRadius on every side leaves room for the blur: a 300px wide view
            // with a 78px radius (26dp at density 3) gets left 78 and right 222, and a view
            // narrower than twice the radius gets right below left.
            int left = (int) shadowRadius;
            int top = (int) (shadowRadius);
            int right = (int) (this.getWidth() - shadowRadius);
            int bottom = (int) (this.getHeight() - shadowRadius);
            // The drawRoundRect overload taking four coordinates needs API 21, so older devices
            // trace the same shape as a path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.log("ShadowContainer", "left=" + left + ",right=" + right + ",top=" + top + ",bottom=" + bottom);
                canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, mShadowPaint);
            } else {
                // The path runs counter-clockwise from the top edge through the top-left arc, left
                // edge, bottom-left arc, bottom edge, bottom-right arc, right edge and top-right
                // arc; with cornerRadius 0 each arc shrinks to a corner point.
                Path path = new Path();
                path.moveTo(left + cornerRadius, top);
                path.arcTo(new RectF(left, top,
                        left + cornerRadius * 2,
                        top + cornerRadius * 2), -90, -90, false);
                path.lineTo(left, bottom - cornerRadius);
                path.arcTo(new RectF(left, bottom - cornerRadius * 2,
                        left + cornerRadius * 2,
                        bottom), 180, -90, false);
                path.lineTo(right - cornerRadius, bottom);
                path.arcTo(new RectF(right - cornerRadius * 2,
                        bottom - cornerRadius * 2,
                        right,
                        bottom), 90, -90, false);
                path.lineTo(right, top + cornerRadius);
                path.arcTo(new RectF(right - cornerRadius * 2,
                        top,
                        right,
                        top + cornerRadius * 2), 0, -90, false);
                path.close();
                canvas.drawPath(path, mShadowPaint);
            }
        }
        // Children are drawn after the shadow so they cover it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }




    public void setDrawShadow(boolean drawShadow) {
        // An unchanged value returns early so no redraw is queued; postInvalidate lets this be
        // called off the UI thread.
        if (this.drawShadow == drawShadow) {
            return;
        }
        this.drawShadow = drawShadow;
        postInvalidate();
    }

    @Override
    public boolean setValue(String key, Object value) {
        if ("drawShadow".equals(key)) {
            drawShadow = Boolean.parseBoolean(value.toString());
        }
        else if ("shadowColor".equals(key)) {
            try {
                // A string that Color.parseColor rejects is logged, and the old color and paint
                // stay as they were.
                shadowColor = Color.parseColor(value.toString());
                mShadowPaint.setColor(shadowColor);
                mShadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
            }
            catch (Exception e) {
                Logger.log("shadow color parse fail");
            }
        }
        else if ("shadowRadius".equals(key)) {
            // The number is used as pixels with no dp conversion, and it changes both the blur and
            // the inset used by dispatchDraw.
            shadowRadius =  Float.parseFloat(value.toString());
            mShadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        else {
            return BaseViewSuper.setValue(this, key, value);
        }

        return true;
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public ViewSuper findView(String key) {
        return BaseViewSuper.findView(this, key);
    }

    @Override
    public void init() {

    }
}
