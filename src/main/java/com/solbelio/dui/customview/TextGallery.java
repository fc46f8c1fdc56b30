/*
 * Draws a two-option switch: the first string is right-aligned and the second left-aligned around
 * the horizontal centre, separated by textPadding. A filled circle sits under the selected option.
 * A press on the left or right half of the view selects index 0 or 1, redraws, and notifies the
 * listener only when the selection actually changes. setValue maps string keys onto colours,
 * sizes, the selection and the texts. onDraw reads text[0] and text[1], so it needs an array of at
 * least two strings.
 */
package com.solbelio.dui.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.base.Manager;

public class TextGallery extends View implements ViewSuper {
    public interface OnSelectListener {
        void onSelect(int page);
    }

    OnSelectListener listener;
    String[] text;
    int select = 0;
    Paint mPaint = new Paint();
    Rect textRect = new Rect();
    int width, height;
    int circleRadius;
    int textSize;
    int textPadding;
    int selectColor;
    int normalColor;

    public TextGallery(Context context) {
        super(context);
    }

    @Override
    public ViewSuper findView(String viewID) {
        return BaseViewSuper.findView(this, viewID);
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
        super.onDraw(canvas);
        // The size is cached and refreshed on each draw whenever the view's bounds have changed.
        if (width != this.getWidth() || height != this.getHeight()) {
            width = this.getWidth();
            height = this.getHeight();
        }
        if (text == null) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(textSize);
        // Only selections 0 and 1 get a circle and selectColor. Any other value draws both labels
        // in normalColor.
        if (select == 0) {
            mPaint.setColor(selectColor);
            mPaint.getFontMetricsInt();
            mPaint.getTextBounds(text[0], 0, text[0].length(), textRect);
            // Centres the circle under the right-aligned text. With width 400, textPadding 40 and
            // a text width of 60, centerX = 200 - 20 - 30 = 150. Integer division applies before
            // the float cast.
            float centerX = (float) (width / 2 - textPadding / 2 - textRect.width() / 2);
            // A y of height minus radius puts the circle's bottom edge on the view's bottom edge.
            canvas.drawCircle(centerX, (float) (height - circleRadius), (float) circleRadius, mPaint);
        } else {
            mPaint.setColor(normalColor);
        }
        mPaint.setTextAlign(Paint.Align.RIGHT);
        // The baseline is at y = textSize, so the text's top sits roughly at the top of the view.
        canvas.drawText(text[0], (float) (width / 2 - textPadding / 2), (float) textSize, mPaint);
        if (select == 1) {
            mPaint.setColor(selectColor);
            mPaint.getFontMetricsInt();
            mPaint.getTextBounds(text[1], 0, text[1].length(), textRect);
            float centerX = (float) (width / 2 + textPadding / 2 + textRect.width() / 2);
            canvas.drawCircle(centerX, (float) (height - circleRadius), (float) circleRadius, mPaint);
        } else {
            mPaint.setColor(normalColor);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text[1], (float) (width / 2 + textPadding / 2), (float) textSize, mPaint);

    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN changes the selection, and the half split uses the width cached in
        // onDraw.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() < width / 2) {
                if (select != 0) {
                    select = 0;
                    invalidate();
                    if (listener != null) {
                        listener.onSelect(select);
                    }
                }
                return true;
            } else {
                if (select != 1) {
                    select = 1;
                    invalidate();
                    if (listener != null) {
                        listener.onSelect(select);
                    }
                }
                return true;
            }

        }
        // Returns true for every event, so this view consumes the whole gesture.
        return true;
    }

    public void setOnSelected(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the selection without calling the listener, unlike a touch.
     */
    public void setSelect(int select) {
        this.select = select;
        invalidate();
    }

    /**
     * Each entry is resolved through StringManager into a fresh array, so later changes to the
     * caller's array do not show here.
     */
    public void setText(String[] text) {

        this.text = new String[text.length];
        for (int i = 0; i < text.length; i++) {
            this.text[i] = Manager.StringManager().findAndExecute(text[i], null);
        }
        invalidate();
    }


    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "normalColor": {
                this.normalColor = Manager.ColorManager().findAndExecute(value.toString(), null).intValue();
                return true;
            }
            case "selectColor": {
                this.selectColor = Manager.ColorManager().findAndExecute(value.toString(), null).intValue();
                return true;
            }
            case "circleRadius": {
                this.circleRadius = SizeFormula.size(getContext(), value.toString());
                return true;
            }
            case "textPadding": {
                this.textPadding = SizeFormula.size(getContext(), value.toString());
                return true;
            }
            case "textSize": {
                this.textSize = SizeFormula.size(getContext(), value.toString());
                return true;
            }
            // Routed through setSelect, so it triggers a redraw but no listener call.
            case "select": {
                this.setSelect(Integer.parseInt(value.toString()));
                return true;
            }
            // The value must already be a String array; the cast fails for any other type.
            case "text": {
                this.setText((String[]) value);
                return true;
            }
        }
        return BaseViewSuper.setValue(this, key, value);
    }

}
