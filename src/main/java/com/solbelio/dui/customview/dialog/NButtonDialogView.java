/*
 * Draws a bottom-anchored sheet: a cancel bar along the bottom edge and, spaceSize above it, one
 * rounded block of stacked buttons whose text may wrap over several lines. Every draw calls init1,
 * which re-reads the view size and lays out the cancel rectangle and button rectangles from the
 * bottom upward. onDraw then paints from those rectangles, and onTouchEvent hit-tests against the
 * same buttons array. A press on a button sends its index and text to onButton, while a press
 * anywhere else calls onCancel. firstIsRed and firstIsTitle change only how entry 0 is drawn and
 * whether it responds.
 */
package com.solbelio.dui.customview.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.ScreenUitls;

public class NButtonDialogView extends View implements ViewSuper {
    int height;
    //form
    String[] text = null;
    RectF cancel = new RectF();
    RectF background = new RectF();
    RectF[] buttons;

    CallBack onCancel;
    CallBack onButton;


    //appearance
    int singleHeight;
    int spaceSize;
    int paddingSize;
    int lineSpaceSize;
    int lineColor;
    int singleLine;
    int backgroundColor;
    int textColor;
    int backgroundRadius;
    int textSize;


    Paint mPaint = new Paint();

    String cancelText;
    boolean firstIsRed = false;
    boolean firstIsTitle = false;
    int width;

    public NButtonDialogView(Context context) {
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


    void init1() {
        width = getWidth();

        height = getHeight();
        mPaint.setAntiAlias(true);
        if (text != null) {
            // Characters per line are estimated by treating each character as textSize wide. For
            // example, (1080 - 2 * 40) / 50 gives 20. textSize must be non-zero, and the result
            // must be non-zero too, because both are used as divisors.
            singleLine = (width - paddingSize * 2) / textSize;
            // The cancel bar always reserves the bottom singleHeight pixels, even when no cancel
            // text is drawn.
            cancel.set(0, height - singleHeight, width, height);

            buttons = new RectF[text.length];
            // Stacking starts one gap above the cancel bar. The loop runs from the last entry, so
            // the last text sits lowest and text[0] ends up on top.
            int temp = height - singleHeight - spaceSize;
            for (int i = text.length - 1; i >= 0; i--) {
                // Each extra wrapped line adds textSize plus line spacing; e.g. 40 characters at
                // 15 per line gives 2 extra lines, so singleHeight + 2 * textSize + 1 *
                // lineSpaceSize. For short text the quotient is 0 and no line spacing is
                // added.
                int size = singleHeight + textSize * ((text[i].length() - 1) / singleLine) + lineSpaceSize * Math.max(0, (text[i].length() - 1) / singleLine - 1);
                // Each button sits directly on top of the previous one, with no gap between
                // buttons.
                buttons[i] = new RectF(0, temp - size, width, temp);
                temp -= size;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is recomputed on every draw, so new text or a new size takes effect without a
        // separate call.
        init1();
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(cancelText)) {
            mPaint.setColor(backgroundColor);
            canvas.drawRoundRect(cancel, backgroundRadius, backgroundRadius, mPaint);
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            canvas.drawText(cancelText, width / 2, height - singleHeight / 2 + textSize / 2, mPaint);
        }
        // With no text, buttons stays null, so onTouchEvent treats any press as cancel.
        if (text == null) {
            return;
        }
        // A single rounded background spans from the top of the first button to the bottom of the
        // last. This needs text to hold at least one entry.
        background.set(0, buttons[0].top, width, buttons[buttons.length - 1].bottom);
        mPaint.setColor(backgroundColor);
        canvas.drawRoundRect(background, backgroundRadius, backgroundRadius, mPaint);
        //draw button text
        for (int i = text.length - 1; i >= 0; i--) {
            mPaint.setColor(textColor);
            mPaint.setTextSize(textSize);
            // The title style is applied after the red colour, so when both flags are set, entry 0
            // is drawn grey at 13sp.
            if (i == 0) {
                if (firstIsRed) {
                    mPaint.setColor(Color.parseColor("#FF3B30"));
                }
                if (firstIsTitle) {
                    mPaint.setTextSize(ScreenUitls.sp2px(getContext(), 13));
                    mPaint.setColor(Color.parseColor("#8F8E94"));
                }
            }
            // count is the number of extra wrapped lines. When count is below 1, the text is drawn
            // on a single line at the same centring as the cancel label.
            int count = (text[i].length() - 1) / singleLine;
            if (count < 1) {
                canvas.drawText(text[i], width / 2, buttons[i].bottom - singleHeight / 2 + textSize / 2, mPaint);
            } else {
                // Chunk j holds the characters from j * singleLine up to (j + 1) * singleLine. The
                // last chunk is drawn at the single-line baseline and each earlier chunk one
                // textSize higher, adjusted by (j - 0.5) * lineSpaceSize. For example, 40
                // characters at 15 per line gives chunks 0–15, 15–30 and 30–40.
                for (int j = count; j >= 0; j--) {
                    String value = text[i].substring(j * singleLine, Math.min(text[i].length(), (j + 1) * singleLine));
                    canvas.drawText(value, width / 2, buttons[i].bottom - singleHeight / 2 + textSize / 2 - (count - j) * textSize + (j - 0.5f) * lineSpaceSize, mPaint);
                }
            }
            // A separator is drawn along the top edge of every button except the topmost, since
            // that edge is the block's rounded border.
            if (i != 0) {
                mPaint.setColor(lineColor);
                canvas.drawLine(0, buttons[i].top, width, buttons[i].top, mPaint);
            }

        }
    }




    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (buttons != null) {
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i].contains(event.getX(),event.getY())) {
                        // The title entry does not consume the press and triggers neither
                        // callback.
                        if (i == 0 && firstIsTitle) {
                            return false;
                        } else {
                            if (onButton != null) {
                                onButton.call(i, text[i]);
                            }
                            return true;
                        }
                    }
                }
            }
            // Reached for presses on the cancel bar, in the gap above it, or above the buttons.
            if (onCancel != null) {
                onCancel.call();
            }
        }
        // Every action is consumed, including the rest of a gesture.
        return true;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = Manager.StringManager().findAndExecute(cancelText, null);
    }

    public void setText(String[] text) {
        // The strings are resolved into a new array, so the caller's array is left unchanged.
        this.text = new String[text.length];
        for (int i = 0; i < text.length; i++) {
            this.text[i] = Manager.StringManager().findAndExecute(text[i], null);
        }
    }

    public void setOnCancel(CallBack onCancel) {
        this.onCancel = onCancel;
    }

    public void setOnButton(CallBack onButton) {
        this.onButton = onButton;
    }

    public void setFirstIsRed() {
        this.firstIsRed = true;
    }

    public void setFirstIsTitle() {
        this.firstIsTitle = true;
    }

    /**
     * Size keys are converted with SizeFormula for this context and colour keys are resolved by
     * ColorManager. Unknown keys go to BaseViewSuper.
     */
    @Override
    public boolean setValue(String key, Object value) {
        switch (key) {
            case "singleHeight":
                singleHeight = SizeFormula.size(getContext(), value.toString());
                return true;
            case "spaceSize":
                spaceSize = SizeFormula.size(getContext(), value.toString());
                return true;
            case "lineSpaceSize":
                lineSpaceSize = SizeFormula.size(getContext(), value.toString());
                return true;
            case "lineColor":
                lineColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            case "backgroundColor":
                backgroundColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            case "textColor":
                textColor = Manager.ColorManager().findAndExecute(value.toString(), null);
                return true;
            case "backgroundRadius":
                backgroundRadius = SizeFormula.size(getContext(), value.toString());
                return true;
            case "textSize":
                textSize = SizeFormula.size(getContext(), value.toString());
                return true;
            case "paddingSize":
                paddingSize = SizeFormula.size(getContext(), value.toString());

                return true;
            default:
                return BaseViewSuper.setValue(this, key, value);
        }
    }
}
