/*
 * Draws a wheel-style date and time picker as one custom View with five columns (year, month, day,
 * hour, minute). Each column is an inner Show object that owns its value list, selected index and
 * drag offset. Layout is computed on the first draw, which splits the width among visible columns
 * by weight and places a save label in the strip above them. A press picks a column, moves add to
 * that column's offset, and a release starts an animation that snaps the offset to a whole row.
 * When every visible column is at rest, listener() fits the day list to the chosen month and sends
 * the joined values to the change callback, and also to the select callback once the save label
 * has been tapped.
 */
package com.solbelio.dui.customview.datetimepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerView extends View implements ViewSuper {

    Paint mPaint;
    private boolean mShowZoom = true;
    private float mZoomMax = 1.5f;
    private float mZoomMin = 0.5f;

    private int mFontSize = 36;
    private int mFontColor = Color.BLACK;
    private int mSelectFontColor = Color.BLUE;
    private int marginTop = 100;
    private int itemHeight = 136;

    /**
     * Half-height of the highlighted band around each column's middle. It is computed once from
     * the default font size, so setmFontSize does not change it.
     */
    private int mCurtainSize = mFontSize + 20;
    private boolean mIsShowCurtain = true;
    private int mCurtainColor = Color.parseColor("#303d3d3d");
    private boolean mIsShowCurtainBorder = true;
    private int mCurtainBorderColor = Color.BLACK;

    private int mSavePadding = 50;
    private String mSaveText = "完成";
    private int mSaveFontSize = 36;
    private int mSaveColor = Color.BLUE;
    private int mSaveBorderColor = Color.RED;
    private int mSaveBorderRadius = 40;
    private boolean mShowUnit = false;

    int width;
    int height = 0;
    /**
     * Pointer position from the previous touch event, so each move adds only the change since then
     * to the active column.
     */
    float lastPosX, lastPosY;
    RectF mSaveBorder;

    CallBack onChangeListener;
    CallBack onSelectListener;

    /**
     * month is 1-based while Calendar.MONTH is 0-based, hence month - 1. The date is set to the
     * 1st and then rolled back one day; roll wraps within the month without changing the month, so
     * the result is the month's last day. For example, month 4 gives 30 and month 2 of a leap year
     * gives 29.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    @Override
    public void init() {
        mPaint = new Paint();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Calendar calendar = Calendar.getInstance();
        if (year.show) {
            List data = new ArrayList();
            for (int i = 1900; i <= 2100; i++) {
                data.add(i);
            }
            year.setData(data, "年");
            year.setCurrent(calendar.get(Calendar.YEAR) - 1900);
        }
        if (month.show) {
            List data = new ArrayList();
            for (int i = 1; i <= 12; i++) {
                data.add(i);
            }
            month.setData(data, "月");
            month.setCurrent(calendar.get(Calendar.MONTH) + 1 - 1);
        }
        if (day.show) {
            List data = new ArrayList();
            for (int i = 1; i <= 31; i++) {
                data.add(i);
            }
            day.setData(data, "日");
            day.setCurrent(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        }
        if (hour.show) {
            List data = new ArrayList();
            for (int i = 0; i <= 23; i++) {
                data.add(i);
            }
            hour.setData(data, "时");
            hour.setCurrent(calendar.get(Calendar.HOUR_OF_DAY));
        }
        if (minute.show) {
            List data = new ArrayList();
            for (int i = 0; i <= 59; i++) {
                data.add(i);
            }
            minute.setData(data, "分");
            minute.setCurrent(calendar.get(Calendar.MINUTE));
        }
    }

    /**
     * Column being dragged. It is set when a press lands on a column's rect and cleared on release
     * or cancel.
     */
    Show current;

    /**
     * Gives each visible column a horizontal slice proportional to its weight; with all columns
     * shown the weights sum to 12 and year gets 4 shares. It reads width and height, so it runs
     * only after onDraw has set them.
     */
    void initHeight() {
        int currentX = 0;
        int all = year.getW() + currentX + month.getW() + day.getW() + hour.getW() + minute.getW();
        float w = width / all;
        currentX += year.createRect(currentX, w);
        currentX += month.createRect(currentX, w);
        currentX += day.createRect(currentX, w);
        currentX += hour.createRect(currentX, w);
        currentX += minute.createRect(currentX, w);
        mPaint.setTextSize(mSaveFontSize);
        // The border runs from 1.5 paddings plus the text width up to 0.5 padding from the right
        // edge, which puts its center at width - padding - textWidth/2. With width 1080, padding
        // 50 and text width 72 it spans 933 to 1055 around 994.
        mSaveBorder = new RectF(width - mSavePadding * 1.5f - mPaint.measureText(mSaveText), 2, width - mSavePadding * .5f, marginTop);
    }

    public DateTimePickerView(Context context) {
        super(context);
        // Field initializers run before this body, so the five Show columns already exist when
        // init() reads them.
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A height of 0 means layout has not been computed yet; the rectangles are built once here
        // and reused by later draws.
        if (height == 0) {
            width = getWidth();
            height = getHeight();
            initHeight();
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFontColor);
        canvas.drawLine(0, 0, width, 0, mPaint);
        canvas.drawLine(0, height, width, height, mPaint);
        canvas.save();
        // Clipping to below marginTop stops rows scrolled upward from drawing over the save label.
        canvas.clipRect(0, marginTop, width, height);
        year.drawRect(canvas);
        month.drawRect(canvas);
        day.drawRect(canvas);
        hour.drawRect(canvas);
        minute.drawRect(canvas);
        canvas.restore();
        mPaint.setColor(mSaveColor);
        mPaint.setTextSize(mSaveFontSize);
        mPaint.getFontMetricsInt();
        // The x value is the save border's center. The label is centered there because any shown
        // column's drawRect has already set the shared paint's alignment to CENTER, so this call
        // must come after the columns draw. With marginTop 100 and size 36 the baseline is at 68.
        canvas.drawText(mSaveText, width - mSavePadding - mPaint.measureText(mSaveText) / 2, marginTop / 2 + mSaveFontSize / 2, mPaint);
        mPaint.setColor(mSaveBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(mSaveBorder, mSaveBorderRadius, mSaveBorderRadius, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Column rects touch without overlapping and hidden columns never match, so at most
            // one column is chosen. A press on the save border calls save() immediately.
            case MotionEvent.ACTION_DOWN:
                lastPosX = event.getX();
                lastPosY = event.getY();
                if (year.rectContains(lastPosX, lastPosY)) {
                    current = year;
                }
                if (month.rectContains(lastPosX, lastPosY)) {
                    current = month;
                }
                if (day.rectContains(lastPosX, lastPosY)) {
                    current = day;
                }
                if (hour.rectContains(lastPosX, lastPosY)) {
                    current = hour;
                }
                if (minute.rectContains(lastPosX, lastPosY)) {
                    current = minute;
                }
                if (mSaveBorder.contains(lastPosX, lastPosY)) {
                    save();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // A downward drag makes touchOffsetY positive, which moves lower indexes
                    // toward the middle.
                    current.touchOffsetY += event.getY() - lastPosY;
                }
                lastPosX = event.getX();
                lastPosY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    // The last move's vertical change sets only the snap animation's duration, not
                    // where it stops.
                    current.autoScroll(event.getY() - lastPosY);
                    current = null;
                }
                break;
            default:
                // other actions are consumed without redrawing
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * If a column is still animating, listener() does nothing and needSave stays set. The select
     * callback then fires when the last animation ends and calls listener() again.
     */
    void save() {
        needSave = true;
        listener();
    }

    private boolean needSave = false;

    void listener() {
        // Proceeds only when every visible column's offset is zero, meaning no drag or snap
        // animation is pending.
        if (year.finish() && month.finish() && day.finish() && hour.finish() && minute.finish()) {

            if (year.show && month.show && day.show) {
                // Values are read from the lists, not from the indexes, so the month number is
                // 1-based as getMonthLastDay expects.
                int monthLastDay = getMonthLastDay(Integer.parseInt(year.data.get(year.current).toString()), Integer.parseInt(month.data.get(month.current).toString()));
                if (monthLastDay != day.data.size()) {
                    // The clamp keeps the selection inside the new list: day index 30 becomes 29
                    // for a 30-day month. When the month has more days than the list holds, the
                    // list grows back and the index is kept.
                    day.current = Math.min(day.current, monthLastDay - 1);
                    List data = new ArrayList();
                    for (int i = 1; i <= monthLastDay; i++) {
                        data.add(i);
                    }
                    day.setData(data, "日");
                    invalidate();
                }
            }
            // The string is built after the day list may be shortened above, so it holds a day
            // inside the chosen month.
            String dateTime = year.toString() + month.toString() + day.toString() + hour.toString() + minute.toString();
            // The values are joined with no separator. Hidden columns add nothing, and units
            // appear only when mShowUnit is on.
            if (onChangeListener != null) {
                onChangeListener.call(dateTime);
            }
            if (needSave) {
                if (onSelectListener != null) {
                    onSelectListener.call(dateTime);
                }
                needSave = false;
            }
        }
    }

    //计算当前位置的字体大小
    float countFontSize(float posY) {
        if (mShowZoom) {
            // rate is 1 at the vertical middle of the column area and 0 at its top and bottom.
            // With height 600 and marginTop 100 the half-height is 250: posY 350 gives 1.5 × 36 =
            // 54 and posY 100 gives 0.5 × 36 = 18. Rows beyond the edges get a negative rate and a
            // size below the minimum.
            float rate = 1f - Math.abs((height - marginTop) / 2 - (posY - marginTop)) * 1f / (float) ((height - marginTop) / 2);
            return (mZoomMin + (mZoomMax - mZoomMin) * rate) * mFontSize;
        } else {
            return mFontSize;
        }
    }

    /**
     * Column weights: year takes 4 shares and each other column takes 2.
     */
    Show year = new Show("year", 4);
    Show month = new Show("month", 2);
    Show day = new Show("day", 2);
    Show hour = new Show("hour", 2);
    Show minute = new Show("minute", 2);

    /**
     * One picker column: its values, the selected index into them and a pixel drag offset. It
     * shares the outer view's paint, sizes and layout fields.
     */
    class Show {
        int w;
        List data;
        int current;
        boolean show = true;
        /**
         * Pixel offset of the column's content while it is dragged or animated. It is 0 at rest,
         * and finish() relies on that.
         */
        float touchOffsetY = 0;
        RectF rect;
        String unit;
        String name;
        ValueAnimator animator;

        public Show(String name, int w) {
            this.w = w;
            this.name = name;
        }

        public Show(String name, int w, boolean show) {
            this.name = name;
            this.w = w;
            this.show = show;
        }

        void log(String text) {
            Log.e(name, text);
        }

        /**
         * Rounds the offset to the nearest whole row, then clamps so the selection stays inside
         * the list, then animates to that offset. With itemHeight 136, an offset of 200 leaves 64
         * ≤ 68 and snaps to 1 row (136), while 210 leaves 74 > 68 and snaps to 2 rows (272). The
         * int cast truncates toward zero, so -210 snaps to -2 rows.
         */
        void autoScroll(float scrollY) {
            int scrollHeight = 0;
            if (Math.abs(touchOffsetY % itemHeight) > itemHeight / 2) {
                if (touchOffsetY > 0) {
                    scrollHeight = (int) touchOffsetY / itemHeight + 1;
                } else {
                    scrollHeight = (int) touchOffsetY / itemHeight - 1;
                }
            } else {
                scrollHeight = (int) touchOffsetY / itemHeight;
            }
            float scrollEndY = scrollHeight * itemHeight;

            // Example: current 0 dragged down by 300 rounds to 2 rows, so endCurrent is -2. That
            // clamps to 0, giving a target offset of 0, and the column springs back.
            int endCurrent = (int) (current - scrollEndY / itemHeight);
            int finalEndCurrent = endCurrent > data.size() - 1 ? data.size() - 1 : endCurrent;
            finalEndCurrent = finalEndCurrent < 0 ? 0 : finalEndCurrent;
            float offsetY = (current - finalEndCurrent) * itemHeight;

            // Listeners are removed before cancel because cancelling triggers onAnimationEnd,
            // which would otherwise apply a partial offset to current and call listener().
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
            animator = ValueAnimator.ofFloat(touchOffsetY, offsetY);
            // 10 ms per pixel of the last move, with a minimum of 100 ms; a last move of 25 pixels
            // gives 250 ms.
            animator.setDuration(Math.max(Math.abs((int) scrollY) * 10, 100));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    touchOffsetY = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The animation ends on a whole multiple of itemHeight, so this division is
                    // exact. Resetting the offset to 0 afterwards marks the column finished before
                    // listener() checks it.
                    current = (int) (current - touchOffsetY / itemHeight);
                    touchOffsetY = 0;
                    invalidate();
                    listener();
                }
            });
            animator.start();
        }

        void drawRect(Canvas canvas) {
            if (!show) {
                return;
            }
            mPaint.setColor(mFontColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Baseline of the middle row: the rect's center, plus half the font size to roughly
            // center the glyphs, plus the part of the offset smaller than one row.
            float centerY = rect.top + rect.height() / 2 + mFontSize / 2 + touchOffsetY % itemHeight;
            float tmpOffsetY = centerY;

            // Whole rows of offset shift which item sits in the middle; the fractional part is
            // already in centerY.
            int tmpCurrent = current - (int) (touchOffsetY / itemHeight);
            if (tmpCurrent >= 0 && tmpCurrent < data.size()) {
                Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
                // The middle row takes the selected color only while its text lies inside the band
                // of ±mCurtainSize around the rect's center.
                if (centerY - mFontSize / 2 > rect.top + rect.height() / 2 - mCurtainSize && mFontSize / 2 + centerY - fontMetricsInt.bottom < rect.top + rect.height() / 2 + mCurtainSize) {
                    mPaint.setColor(mSelectFontColor);
                } else {
                    mPaint.setColor(mFontColor);
                }
                mPaint.setTextSize(countFontSize(centerY));
                canvas.drawText(data.get(tmpCurrent).toString() + (mShowUnit ? unit : ""), rect.left + rect.width() / 2, centerY, mPaint);
            }
            mPaint.setColor(mFontColor);
            // Draws rows above and below the middle until one row past half the rect height, so
            // partly visible rows at the edges still appear.
            for (int i = 1; i * itemHeight <= rect.height() / 2 + itemHeight; i++) {
                int current = tmpCurrent + i;
                if (current >= 0 && current < data.size()) {
                    mPaint.setTextSize(countFontSize(tmpOffsetY + i * itemHeight));
                    canvas.drawText(data.get(current).toString() + (mShowUnit ? unit : ""), rect.left + rect.width() / 2, tmpOffsetY + i * itemHeight, mPaint);
                }
                current = tmpCurrent - i;
                if (current >= 0 && current < data.size()) {
                    mPaint.setTextSize(countFontSize(tmpOffsetY + -i * itemHeight));
                    canvas.drawText(data.get(current).toString() + (mShowUnit ? unit : ""), rect.left + rect.width() / 2, tmpOffsetY + -i * itemHeight, mPaint);
                }
            }

            // The shading covers everything outside the central band, which leaves the selected
            // row unshaded.
            if (mIsShowCurtain) {
                mPaint.setColor(mCurtainColor);
                canvas.drawRect(rect.left, rect.top, rect.right, rect.top + rect.height() / 2 - mCurtainSize, mPaint);
                canvas.drawRect(rect.left, rect.top + rect.height() / 2 + mCurtainSize, rect.right, rect.bottom, mPaint);
            }
            if (mIsShowCurtainBorder) {
                // The stroke width stays set on the shared paint and so also applies to the save
                // border drawn afterwards.
                mPaint.setStrokeWidth(2);
                mPaint.setColor(mCurtainBorderColor);
                canvas.drawLine(rect.left, rect.top + rect.height() / 2 - mCurtainSize, rect.right, rect.top + rect.height() / 2 - mCurtainSize, mPaint);
                canvas.drawLine(rect.left, rect.top + rect.height() / 2 + mCurtainSize, rect.right, rect.top + rect.height() / 2 + mCurtainSize, mPaint);
            }
        }

        boolean rectContains(float x, float y) {
            if (show) {
                return rect.contains(x, y);
            } else {
                return false;
            }
        }

        boolean finish() {
            if (!show) {
                return true;
            }
            return touchOffsetY == 0;
        }

        /**
         * Positions are counted in weight units and scaled by w; the returned weight advances the
         * caller's running start. A hidden column returns 0 and keeps no rect, so rectContains
         * guards on show.
         */
        int createRect(int start, float w) {
            if (show) {
                rect = new RectF(start * w, marginTop, (start + this.w) * w, height);
            }
            return getW();
        }

        int getW() {
            if (show) {
                return w;
            } else {
                return 0;
            }
        }

        /**
         * A hidden column returns an empty string, so it drops out of the joined value in
         * listener().
         */
        @Override
        public String toString() {
            if (show) {
                if (mShowUnit) {
                    return data.get(current).toString() + unit;
                } else {
                    return data.get(current).toString();
                }
            } else {
                return "";
            }
        }

        /**
         * Only the list is replaced. The caller must keep current within the new size, as
         * listener() does before shrinking the day list.
         */
        public void setData(List data, String unit) {
            this.data = data;
            this.unit = unit;
        }

        public void setCurrent(int current) {
            this.current = current;
        }
    }

    /**
     * Setters only store values and do not redraw. marginTop and the save label fields feed the
     * layout built once in initHeight, so changes made after the first draw do not move the rects
     * or the border.
     */
    public boolean ismShowZoom() {
        return mShowZoom;
    }

    public void setmShowZoom(boolean mShowZoom) {
        this.mShowZoom = mShowZoom;
    }

    public float getmZoomMax() {
        return mZoomMax;
    }

    public void setmZoomMax(float mZoomMax) {
        this.mZoomMax = mZoomMax;
    }

    public float getmZoomMin() {
        return mZoomMin;
    }

    public void setmZoomMin(float mZoomMin) {
        this.mZoomMin = mZoomMin;
    }

    public int getmFontSize() {
        return mFontSize;
    }

    public void setmFontSize(int mFontSize) {
        this.mFontSize = mFontSize;
    }

    public int getmFontColor() {
        return mFontColor;
    }

    public void setmFontColor(int mFontColor) {
        this.mFontColor = mFontColor;
    }

    public int getmSelectFontColor() {
        return mSelectFontColor;
    }

    public void setmSelectFontColor(int mSelectFontColor) {
        this.mSelectFontColor = mSelectFontColor;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getmCurtainSize() {
        return mCurtainSize;
    }

    public void setmCurtainSize(int mCurtainSize) {
        this.mCurtainSize = mCurtainSize;
    }

    public boolean ismIsShowCurtain() {
        return mIsShowCurtain;
    }

    public void setmIsShowCurtain(boolean mIsShowCurtain) {
        this.mIsShowCurtain = mIsShowCurtain;
    }

    public int getmCurtainColor() {
        return mCurtainColor;
    }

    public void setmCurtainColor(int mCurtainColor) {
        this.mCurtainColor = mCurtainColor;
    }

    public boolean ismIsShowCurtainBorder() {
        return mIsShowCurtainBorder;
    }

    public void setmIsShowCurtainBorder(boolean mIsShowCurtainBorder) {
        this.mIsShowCurtainBorder = mIsShowCurtainBorder;
    }

    public int getmCurtainBorderColor() {
        return mCurtainBorderColor;
    }

    public void setmCurtainBorderColor(int mCurtainBorderColor) {
        this.mCurtainBorderColor = mCurtainBorderColor;
    }

    public int getmSavePadding() {
        return mSavePadding;
    }

    public void setmSavePadding(int mSavePadding) {
        this.mSavePadding = mSavePadding;
    }

    public String getmSaveText() {
        return mSaveText;
    }

    public void setmSaveText(String mSaveText) {
        this.mSaveText = mSaveText;
    }

    public int getmSaveFontSize() {
        return mSaveFontSize;
    }

    public void setmSaveFontSize(int mSaveFontSize) {
        this.mSaveFontSize = mSaveFontSize;
    }

    public int getmSaveColor() {
        return mSaveColor;
    }

    public void setmSaveColor(int mSaveColor) {
        this.mSaveColor = mSaveColor;
    }

    public int getmSaveBorderColor() {
        return mSaveBorderColor;
    }

    public void setmSaveBorderColor(int mSaveBorderColor) {
        this.mSaveBorderColor = mSaveBorderColor;
    }

    public int getmSaveBorderRadius() {
        return mSaveBorderRadius;
    }

    public void setmSaveBorderRadius(int mSaveBorderRadius) {
        this.mSaveBorderRadius = mSaveBorderRadius;
    }

    public boolean ismShowUnit() {
        return mShowUnit;
    }

    public void setmShowUnit(boolean mShowUnit) {
        this.mShowUnit = mShowUnit;
    }

    public void setOnChangeListener(CallBack onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnSelectListener(CallBack onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    @Override
    public boolean setValue(String key, Object value) {
        return BaseViewSuper.setValue(this, key, value);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }
}
