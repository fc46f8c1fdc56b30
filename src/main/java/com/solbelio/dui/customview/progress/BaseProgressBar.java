/*
 * Implements a base Android View that holds a progress value kept between min and max and snapped
 * to step, formats it as text, and can be configured by attribute name through setValue.
 * setProgress does not change the value directly. It packs the value and its flags into a Message
 * for MHandler, which snaps and clamps the value, invalidates the view and then notifies the seek,
 * change, text and x-position listeners in that order. drawText takes its size from the width and
 * height fields, which init1 records during onDraw, so it depends on onDraw having run. The mPaint
 * object is shared, and drawText resets its style, typeface, color, size and alignment before each
 * use.
 */
package com.solbelio.dui.customview.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.customview.progress.bean.ProgressBean;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.DUIHandler;

import java.util.Locale;

public class BaseProgressBar extends View implements ViewSuper {
    protected Paint mPaint = new Paint();
    protected float min;
    protected float max;
    protected float step;
    protected float progress;
    protected int mRealWidth;
    /**
     * Java runs field initializers after the View super constructor returns, so getResources is
     * already usable for these dp and sp conversions.
     */
    protected int mTextSize = sp2px(DEFAULT_TEXT_SIZE);
    protected int mTextColor = DEFAULT_TEXT_COLOR;
    protected int mTextOffset = dp2px(DEFAULT_SIZE_TEXT_OFFSET);
    protected int mReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_REACHED_PROGRESS_BAR);
    protected int mReachedBarColor = DEFAULT_TEXT_COLOR;
    protected int mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;
    protected int mUnReachedProgressBarHeight = dp2px(DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR);
    protected boolean mIfDrawText = true;
    protected static final int VISIBLE = 0;
    private static final int DEFAULT_TEXT_COLOR = 0xFFFC00D1;
    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFD3D6DA;
    private static final int DEFAULT_SIZE_TEXT_OFFSET = 10;
    private static final int DEFAULT_HEIGHT_REACHED_PROGRESS_BAR = 2;
    private static final int DEFAULT_HEIGHT_UNREACHED_PROGRESS_BAR = 2;
    private static final int DEFAULT_TEXT_SIZE = 10;
    public static final int DEFAULT_REACHED_COLOR = 0xFFFF4081;
    public static final int DEFAULT_UNREACHED_COLOR = 0xFF999999;
    public int unreachedColor = DEFAULT_UNREACHED_COLOR;
    public int reachedColor = DEFAULT_REACHED_COLOR;
    public int bg_radius;
    public int border_color;
    public int border_size;
    public int center_color;
    public int center_size;
    public int pro_color;
    public int pro_size;

    public BaseProgressBar(Context context) {
        this(context, null);
    }

    public BaseProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint.setAntiAlias(true);
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
    }

    /**
     * In EXACTLY mode the spec size is returned unchanged. Otherwise the height is the padding
     * plus whichever is larger, the taller bar or the text height (descent minus ascent). AT_MOST
     * then caps that at the spec size. For example, with no padding, 2px bars, 30px text and
     * AT_MOST 20, the result is 20.
     */
    private int measureHeight(int measureSpec) {

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            //最大高度就等于textSize
            float textDescent = mPaint.descent() - mPaint.ascent();
            int expect = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(mReachedProgressBarHeight,
                    mUnReachedProgressBarHeight), Math.abs(textDescent)));

            if (mode == MeasureSpec.AT_MOST) {
                size = Math.min(expect, size);
            } else {
                size = expect;
            }
        }

        return size;
    }

    int lineHeight;

    /**
     * The value is first truncated toward zero to a multiple of step and then clamped to min and
     * max. With step 5, 23 becomes 20 and -7 becomes -5. Because clamping comes after snapping, a
     * result equal to min or max need not be a step multiple. A step of 0 turns snapping off.
     */
    float checkProgress(float progress) {
        if (step != 0) {
            progress = (int) (progress / step) * step;
        }
        return Math.max(Math.min(progress, max), min);
    }

    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * text_color and text_size stay 0 until setTextColor or setTextSize is called, and drawText
     * applies them as they are.
     */
    int text_color;
    int text_size;
    boolean bold = false;
    Rect textRect = new Rect();

    /**
     * Nothing is drawn unless showText is set. The text is placed using the width and height
     * cached by init1.
     */
    void drawText(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (showText) {
            int contentWidth = width - getPaddingLeft() - getPaddingRight();
            mPaint.setStyle(Paint.Style.FILL);
            // The typeface on the shared paint follows the bold flag on every draw.
            if (bold) {
                mPaint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mPaint.setTypeface(Typeface.DEFAULT);
            }
            mPaint.setColor(text_color);
            mPaint.setTextSize(text_size);
            Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
            // textRect is only read by the BOTTOM case, where it lifts the baseline by the text
            // height.
            mPaint.getTextBounds(getAllText(), 0, getAllText().length(), textRect);
            float textX = -1f;
            // The location is upper-cased, so "left" and "LEFT" both match. The default empty
            // textLocation falls through to the case that follows the progress.
            switch (textLocation.toUpperCase(Locale.ROOT)) {
                case "LEFT":      //水平居左
                    textX = 0;
                    mPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(getAllText(), textX,
                            height / 2 + metrics.bottom, mPaint);
                    return;
                case "RIGHT":    //水平居右
                    textX = width;
                    mPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(getAllText(), textX,
                            height / 2 + metrics.bottom, mPaint);
                    return;
                case "MIDDLE":   //水平居中
                    textX = width / 2;
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(getAllText(), textX,
                            height / 2 + metrics.bottom, mPaint);
                    return;
                case "BOTTOM":   //水平底部
                    textX = width / 2;
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(getAllText(), textX,
                            height - textRect.height() + metrics.bottom, mPaint);
                    return;
                default:        //根据进度条位置显示
                    mPaint.setTextAlign(Paint.Align.CENTER);
                    float text_width = mPaint.measureText(getAllText());
                    // The text is centred over the progress point and then clamped. The left bound
                    // is bg_radius plus half the text width, without padding. The right bound is
                    // paddingLeft + contentWidth - half the text width - bg_radius. With no
                    // padding, contentWidth 200, text width 40 and bg_radius 10, the bounds are 30
                    // and 170, so a progress of 0 draws the text at 30.
                    float drawPosX = getPaddingLeft() + contentWidth * getProgressPercent();
                    if (drawPosX < bg_radius + text_width / 2) {
                        drawPosX = bg_radius + text_width / 2;
                    }
                    if (drawPosX > getPaddingLeft() + contentWidth - text_width / 2 - bg_radius) {
                        drawPosX = getPaddingLeft() + contentWidth - text_width / 2 - bg_radius;
                    }
                    canvas.drawText(getAllText(), drawPosX, height / 2 + metrics.bottom, mPaint);
                    return;
            }
        }
    }

    @Override
    public void init() {

    }

    private String preText, postText;

    /**
     * This maps progress to 0..1 against min and max. When max equals min the float division gives
     * NaN or infinity.
     */
    public float getProgressPercent() {
        return (progress - min) / (max - min);
    }
    /**
     * With bit 0 the value is truncated to an int. Otherwise it is truncated, not rounded, to bit
     * decimals, and float formatting drops trailing zeros. For example, bit 2 and 2.519 give
     * 251/100, which prints as "2.51", while 2.5 prints as "2.5".
     */
    public String getProgressText() {
        if (bit == 0) {
            return String.valueOf((int) progress);
        } else {
            return String.valueOf((float) ((int) (progress * Math.pow(10, bit)) / Math.pow(10, bit)));
        }
    }
    public float getProgressValue() {
        return progress;
    }
    /**
     * A registered getAllText formatter replaces the default pre/post concatenation entirely. A
     * null preText or postText counts as empty.
     */
    public String getAllText() {
        if (getAllText != null) {
            return getAllText.getAllText(getProgressText());
        }
        return new StringBuffer().append(preText == null ? "" : preText).append(getProgressText()).append(postText == null ? "" : postText).toString();
    }

    /**
     * Fires from MHandler only for updates with fromUser true.
     */
    public interface onProgressSeekListener {
        void onProgressSeek(BaseProgressBar bar, String text);
    }
    /**
     * Receives the x position of the progress as a string, measured against the full view width.
     */
    public interface OnCurrentLocationChangeListener {
        void onCurrentXChange(String text);
    }

    /**
     * Fires only when fromUser and isFinal are both true.
     */
    public interface onProgressChangeListener {
        void onProgressChanged(BaseProgressBar bar, String text);
    }

    public interface getAllText {
        String getAllText(String progressText);
    }

    onAnimationEndListener onAnimationEndListener;

    onProgressChangeListener changeListener;
    onProgressSeekListener seekListener;
    public OnCurrentLocationChangeListener currentXChangeListener;
    getAllText getAllText;
    /**
     * An empty value selects the default case in drawText, where the text follows the progress.
     */
    public String textLocation = "";
    public boolean draggingEnabled = true;

    /**
     * "progress" returns the formatted text string, not the float. All other names are delegated
     * to BaseViewSuper.
     */
    @Override
    public Object getValue(String attr) {
        switch (attr) {
            case "progress":
                return getProgressText();
        }
        return BaseViewSuper.getValue(this, attr);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    boolean showCell = false;
    public void setShowCell(boolean showCell) {
        this.showCell = showCell;
    }
    boolean showText = false;
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Applies queued progress updates. Listeners run after the value is stored and invalidate is
     * requested, so they read the new, clamped value.
     */
    private static class MHandler extends DUIHandler<BaseProgressBar> {
        public MHandler(BaseProgressBar view) {
            super(view);
        }

        @Override
        public void DUIHandleMessage(BaseProgressBar view, Message msg) {
            Bundle bundle = msg.getData();
            float progress = bundle.getFloat("progress");
            boolean fromUser = bundle.getBoolean("fromUser");
            boolean isFinal = bundle.getBoolean("isFinal");
            // The requested value passes through checkProgress, so step and min/max limits are
            // applied to every update, including those from setValue.
            view.progress = view.checkProgress(progress);
            view.invalidate();
            if (view.seekListener != null && fromUser) {
                view.seekListener.onProgressSeek(view, view.getProgressText());
            }

            if (isFinal) {
                if (view.changeListener != null && fromUser) {
                    view.changeListener.onProgressChanged(view, view.getProgressText());
                }
            }
            // Unlike the seek and change listeners, onSeekText fires for every update regardless
            // of fromUser.
            if (view.onSeekText != null) {
                view.onSeekText.call(view.getAllText());
            }
            /**
             * 进度画笔x
             */
            float x = view.getWidth() * view.getProgressPercent();
            if (view.currentXChangeListener != null) {
                view.currentXChangeListener.onCurrentXChange(String.valueOf(x));
            }
        }
    }

    private CallBack onSeekText;

    public void setOnChangeListener(onProgressChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekListener(onProgressSeekListener listener) {
        seekListener = listener;
    }
    public void setOnCurrentXChange(OnCurrentLocationChangeListener listener) {
        currentXChangeListener = listener;
    }
    public void setOnSeekText(CallBack onSeekText) {
        this.onSeekText = onSeekText;
    }

    public void setGetAllText(getAllText getAllText) {
        this.getAllText = getAllText;
    }

    private int bit;

    private final MHandler mHandler = new MHandler(this);

    /**
     * @param progress  进度值
     * @param fromUser  此值为true时会触发onProgressSeek事件
     * @param isFinal   与fromUser同为true时会触发onProgressChanged事件
     */
    public void setProgress(float progress, boolean fromUser, boolean isFinal) {
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putFloat("progress", progress);
        bundle.putBoolean("fromUser", fromUser);
        bundle.putBoolean("isFinal", isFinal);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Changing max or min does not re-clamp the current progress or redraw. The new bounds apply
     * from the next setProgress.
     */
    public void setMax(float max) {
        this.max = max;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getStep() {
        return step;
    }

    public int getBit() {
        return bit;
    }

    public void setPreText(String preText) {
        this.preText = preText;
    }

    public void setPostText(String postText) {
        this.postText = postText;
    }

    public void setBit(int bit) {
        this.bit = bit;
    }

    public int getProgressColor() {
        return reachedColor;
    }

    public int getBgColor() {
        return unreachedColor;
    }

    public void setStep(float step) {
        this.step = step;
    }

    int width, height;

    /**
     * No drawing happens here. The call only refreshes the cached size that drawText uses.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        init1();
    }

    /**
     * Each draw stores the current size when it has changed, so later resizes are picked up by
     * drawText.
     */
    void init1() {
        if (this.width != getWidth() || this.height != getHeight()) {
            this.width = getWidth();
            this.height = getHeight();
        }
        mPaint.setAntiAlias(true);
    }

    public void setTextSize(int defaultTextSize) {
        this.text_size = defaultTextSize;
    }

    public void setTextColor(int defaultTextColor) {
        this.text_color = defaultTextColor;
    }

    public onAnimationEndListener getOnAnimationEndListener() {
        return onAnimationEndListener;
    }

    public void setOnAnimationEndListener(BaseProgressBar.onAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    public interface onAnimationEndListener {
        void onAnimationEnd(RoundProgressBar progressBar);
    }

    /**
     * Colors and strings are resolved through Manager lookups and sizes through SizeFormula. Names
     * not handled here go to BaseViewSuper. Both "textSize" and "text_size" set the same value.
     */
    @Override
    public boolean setValue(String attr, Object value) {
        switch (attr) {
            case "progress_color":
                setProgressColor(Manager.ColorManager().findAndExecute(value.toString(), null).intValue());
                return true;
            case "bottom_color":
                setBgColor(Manager.ColorManager().findAndExecute(value.toString(), null).intValue());
                return true;
            case "text_color":
                setTextColor(Manager.ColorManager().findAndExecute(value.toString(), null).intValue());
                return true;
            case "textSize":
            case "text_size":
                setTextSize(SizeFormula.size(getContext(), value.toString()));
                return true;
            case "draggingEnabled":
                setDraggingEnabled(Boolean.parseBoolean(value.toString()));
                return true;
            case "bold":
                setBold(Boolean.parseBoolean(value.toString()));
                return true;
            case "bg_radius":
                setBgRadius(SizeFormula.size(getContext(), value.toString()));
                return true;
            case "preText":
                setPreText(Manager.StringManager().findAndExecute(value.toString(), null));
                return true;
            case "postText":
                setPostText(Manager.StringManager().findAndExecute(value.toString(), null));
                return true;
            case "max":
                setMax(Float.parseFloat(value.toString()));
                return true;
            case "min":
                setMin(Float.parseFloat(value.toString()));
                return true;
            case "bit":
                setBit(Integer.parseInt(value.toString()));
                return true;
            case "lineHeight":
                setLineHeight(SizeFormula.size(getContext(), value.toString()));
                return true;
            case "textLocation":
                setTextLocation(value.toString());
                return true;
            case "step":
                setStep(Float.parseFloat(value.toString()));
                return true;
            case "showCell":
                setShowCell(Boolean.parseBoolean(value.toString()));
                return true;
            case "showText":
                setShowText(Boolean.parseBoolean(value.toString()));
                return true;
            case "progress":
                // These updates pass fromUser false, so seek and change listeners stay silent and
                // only onSeekText and the x-position listener fire.
                setProgress(Float.parseFloat(value.toString()), false, false);
                return true;
            case "add_progress":
                // The increment is added to the value already applied, not to any update still
                // queued.
                setProgress(getProgressValue() + Float.parseFloat(value.toString()), false, false);
                return true;
            case "pro_view":
                // The JSON is parsed into ProgressBean, and its fields are applied only when
                // pro_visibility is exactly "1". Otherwise nothing changes, yet true is still
                // returned.
                ProgressBean bean = new Gson().fromJson(value.toString(), ProgressBean.class);
                if (bean.pro_visibility != null) {
                    String visibility = bean.pro_visibility;
                    if (!TextUtils.isEmpty(visibility) && visibility.equals("1")) {
                        setProColor(Manager.ColorManager().findAndExecute(bean.pro_color, null).intValue());
                        setProSize(SizeFormula.size(getContext(), bean.pro_size));
                        setBorderColor(Manager.ColorManager().findAndExecute(bean.border_color, null).intValue());
                        setBorderSize(SizeFormula.size(getContext(), bean.border_size));
                        setCenterColor(Manager.ColorManager().findAndExecute(bean.center_color, null).intValue());
                        setCenterSize(SizeFormula.size(getContext(), bean.center_size));
                    }
                }
                return true;
        }
        return BaseViewSuper.setValue(this, attr, value);
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setLineHeight(int height) {
        this.lineHeight = height;
    }

    public void setTextLocation(String location) {
        this.textLocation = location;
    }

    public void setDraggingEnabled(boolean draggingEnabled) {
        this.draggingEnabled = draggingEnabled;
    }

    public void setProColor(int pro_color) {
        this.pro_color = pro_color;
    }

    /**
     * The size also becomes the left and right padding, which narrows the content width that
     * drawText spreads the text over.
     */
    public void setProSize(int pro_size) {
        this.pro_size = pro_size;
        this.setPadding(pro_size, 0, pro_size, 0);
    }

    public void setBgRadius(int bg_height) {
        this.bg_radius = bg_height;
    }

    public void setBgColor(int unreachedColor) {
        this.unreachedColor = unreachedColor;
    }

    public void setProgressColor(int reachedColor) {
        this.reachedColor = reachedColor;
    }

    public void setBorderColor(int border_color) {
        this.border_color = border_color;
    }

    public void setBorderSize(int border_size) {
        this.border_size = border_size;
    }

    public void setCenterColor(int center_color) {
        this.center_color = center_color;
    }

    public void setCenterSize(int center_size) {
        this.center_size = center_size;
    }
}
