/*
 * Draws a horizontal row of equal-width rounded rectangles, one per string in content, each with
 * its text centred, and reports which rectangle is pressed. The layout is built from the view's
 * own size on the first draw, or again by setContent once a size is known. The rectangles computed
 * there are shared by drawing and by touch handling. setValue turns style keys into sizes and
 * colours and passes any other key to BaseViewSuper.
 */
package com.solbelio.dui.customview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.base.Manager;

import java.util.ArrayList;
import java.util.List;

public class HorizontalEquivaleneView extends View implements ViewSuper {
    OnClick onClick;

    int width;
    int height = 0;


    //form
    List<String> content;
    List<RectF> rects;
    int singleWidth = 0;
    int singlePadding = 50;


    //style
    int radius = 50;
    int backgroundColor = Color.RED;
    int textColor = Color.WHITE;
    int textSize = 17;

    //paint
    Paint mPaint = new Paint();
    TextPaint textPaint = new TextPaint();

    public HorizontalEquivaleneView(Context context) {
        super(context);
    }



    @Override
    public void init() {
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }



    void initContent() {
        width = getWidth();
        height = getHeight();
        // Each cell gets an equal share of the width after removing the gaps between cells. For
        // example, width 1000 with 3 entries and padding 50 gives (1000 - 100) / 3 = 300, so the
        // rectangles span 0–300, 350–650 and 700–1000.
        singleWidth = (width - (content.size() - 1) * singlePadding) / content.size();

        rects = new ArrayList<>();
        for (int i = 0; i < content.size(); i++) {
            // The list is overwritten in place, so the caller's list also ends up holding the
            // looked-up strings.
            content.set(i, Manager.StringManager().find(content.get(i), null));
            RectF r = new RectF();
            r.set(0 + i * (singleWidth + singlePadding), 0, singleWidth + i * (singlePadding + singleWidth), height);
            rects.add(r);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A width of zero means no layout has been computed yet, so content must already be set
        // before the first draw.
        if (width == 0) {
            initContent();
        }
        for (int i = 0; i < content.size(); i++) {
            mPaint.setColor(backgroundColor);
            canvas.drawRoundRect(rects.get(i), radius, radius, mPaint);
            //text
            mPaint.setTextSize(textSize);
            mPaint.setColor(textColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetricsInt mFontMetrics = mPaint.getFontMetricsInt();
            // With CENTER alignment, x is the cell's midpoint. The baseline is the vertical middle
            // shifted down by the font's bottom metric.
            canvas.drawText(content.get(i), rects.get(i).left+singleWidth/2, height / 2 + mFontMetrics.bottom, mPaint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // A click fires on press and not on release.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            for (RectF r:rects
                    ) {
                // The first rectangle containing the point wins, and its position in rects is the
                // index reported. The press is consumed even when no listener is set.
                if(r.contains(event.getX(),event.getY())){
                    if(onClick!=null){
                        onClick.click(rects.indexOf(r));
                    }
                    return true;
                }
            }
        }
        // Presses in the gaps, or any other action, fall back to the default View handling.
        return super.onTouchEvent(event);
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public void setContent(List<String> content) {
        this.content = content;
        // Before layout, only the reference is stored and onDraw builds the rectangles later.
        // After layout, the rectangles are rebuilt and redrawn immediately.
        if (width != 0) {
            initContent();
            invalidate();
        }
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "singlePadding":
                singlePadding = SizeFormula.size(getContext(), value.toString());
                return true;
            case "radius":
                radius = SizeFormula.size(getContext(), value.toString());
                return true;
            case "textSize":
                textSize = SizeFormula.size(getContext(), value.toString());
                return true;
            case "backgroundColor":
                backgroundColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            case "textColor":
                textColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }

    }

    /**
     * Receives the index of the pressed cell, counting from 0 at the left.
     */
    public interface OnClick{
        void click(int type);
    }
}
