/*
 * Draws one scrolling wheel of list items below a top strip that holds a rounded "完成" button, and
 * reports the picked item through two callbacks. Touch events in onTouchEvent change the inner
 * Show column's touchOffsetY. On release, autoScroll snaps the offset to a whole row with a
 * ValueAnimator, and when that animation ends the column's index is updated and listener() runs.
 * listener() fires onChangeListener whenever the column has settled, and fires onSelectListener
 * once after the button was tapped, possibly deferred until a running scroll ends. The column and
 * button rectangles are built on the first onDraw, from the view's size at that moment.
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

import java.util.List;

public class PickerView extends View implements ViewSuper {


    /**
     * Shared by onDraw and Show.drawRect; its color, size, style and alignment carry over between
     * calls, so each drawing step sets what it needs.
     */
    Paint mPaint;
    /**
     * height stays 0 until the first onDraw, which uses that as the signal to read the view size
     * and build the rectangles.
     */
    int width, height = 0;
    CallBack onChangeListener;
    CallBack onSelectListener;
    /**
     * Bounds of the button in the top strip, built in initHeight and hit-tested on ACTION_DOWN.
     */
    RectF mSaveBorder;

    private boolean mShowZoom = true;//默认是否缩放滚轮字体
    private float mZoomMax = 1.5f;//默认放大比例
    private float mZoomMin = 0.5f;//默认缩小比例

    /**
     * The only column; with w of 2 it spans the full width once initHeight divides width by
     * getW().
     */
    Show data = new Show("data",2);


    private int mFontSize = 36;//字体大小
    private int mFontColor = Color.BLACK;
    private int mSelectFontColor = Color.BLUE;

    private int marginTop = 100;//顶部展示数据的View高度
    private int itemHeight = 136;//条目之间间隔
    /**
     * Half-height of the highlighted band around the wheel's middle, 56 with the default font
     * size; it is computed once at construction, so a later mFontSize change does not update it.
     */
    private int mCurtainSize = mFontSize + 20;//被选中行日期上下浮动距离


    private boolean mIsShowCurtain = true;//是否显示幕布
    private int mCurtainColor = Color.parseColor("#303d3d3d");//幕布背景颜色灰色
    private boolean mIsShowCurtainBorder = true;//是否显示幕布边框
    private int mCurtainBorderColor = Color.BLACK;//边框颜色

    private int mSavePadding = 50;
    private String mSaveText ="完成";
    private int mSaveFontSize = 36;
    private int mSaveColor = Color.BLUE;
    private int mSaveBorderColor = Color.RED;
    private int mSaveBorderRadius = 40;


    private boolean mShowUnit = false;//字体后是否显示单位

    /**
     * Set by save() and kept until listener() sees the wheel settled and fires onSelectListener,
     * so a tap during a snap animation is delivered when it ends.
     */
    private boolean needSave=false;

    /**
     * The column being dragged, set on ACTION_DOWN inside its rect and cleared on release.
     */
    Show current;

    /**
     * Previous touch point; ACTION_MOVE adds the Y difference to the column offset.
     */
    float lastPosX, lastPosY;


    public PickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Scales text linearly with distance from the wheel's middle: ratio is 1 at the middle and 0
     * at the top or bottom edge. With height 500 and marginTop 100 the half span is 200; baseY 300
     * gives size 1.5*36 = 54, baseY 200 gives 36, baseY 100 gives 18, and rows beyond the edges
     * shrink further.
     */
    float countFontSize(float baseY) {

        if (mShowZoom) {
            //自动缩放画板精髓公式。
            float ratio = 1.0f
                    - Math.abs((height - marginTop) / 2 - (baseY - marginTop))
                    * 1.0f
                    / ((height - marginTop) / 2);
            return (mZoomMin + (mZoomMax - mZoomMin) * ratio) * mFontSize;
        } else {
            return mFontSize;
        }
    }

    @Override
    public ViewSuper findView(String key) {
        return BaseViewSuper.findView(this,key);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this,key);
    }

    @Override
    public boolean setValue(String key, Object value) {
        return BaseViewSuper.setValue(this,key,value);
    }

    @Override
    public void init() {
        mPaint = new Paint();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    /**
     * Must run after width and height are read in onDraw. sw uses integer division, e.g. width
     * 1081 and w 2 give sw 540 and a column from 0 to 1080. The button box is as tall as the top
     * strip, its right edge half a padding from the view edge and its left edge one and a half
     * paddings plus the text width from it.
     */
    void initHeight() {


        int w = data.getW() + 0;

        float sw = width / w;

        data.createRect(0, sw);

        // The text is measured at the button font size so the box matches the text drawn later.
        mPaint.setTextSize(mSaveFontSize);
         mSaveBorder = new RectF( width - mSavePadding*1.5f-mPaint.measureText(mSaveText),2, width-mSavePadding *0.5f, marginTop);

    }

    /**
     * Does nothing while the column still has an offset; once settled it reports the selected text
     * to onChangeListener and, if a save is pending, to onSelectListener too, then clears the
     * request.
     */
    void listener() {
        if (data.finish()) {
            String toString = data.toString();
            if (onChangeListener != null) {
                onChangeListener.call(toString);
            }

           if(needSave){
               if (onSelectListener != null) {
                   onSelectListener.call(toString);
               }
               needSave=false;
           }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once a nonzero height has been captured the size is not read again.
        if (height == 0) {
            width = getWidth();
            height = getHeight();
            initHeight();
        }

        // FILL is reset each frame because the button border left the paint in STROKE; the curtain
        // rectangles in drawRect need FILL.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mFontColor);

        canvas.drawLine( 0,0,width,0,mPaint);
        canvas.drawLine( 0, height, width, height,mPaint);


        canvas.save();
        // Clip to the area below the top strip so scrolled and enlarged rows never paint over the
        // button.
        canvas.clipRect(0, marginTop, width, height);

        data.drawRect(canvas);

        canvas.restore();


        mPaint.setColor(mSaveColor);
        mPaint.setTextSize(mSaveFontSize);

        mPaint.getFontMetricsInt();

        // Relies on the CENTER alignment left on the paint by drawRect: x equals the box's
        // horizontal center, width minus padding minus half the text width. The baseline is half
        // the strip height plus half the font size, 68 by default.
        canvas.drawText(mSaveText,width-mSavePadding-mPaint.measureText(mSaveText)/2,marginTop/2+mSaveFontSize/2,mPaint);

        mPaint.setColor(mSaveBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is whatever drawRect last set, 2 when the curtain border is shown.
        canvas.drawRoundRect(mSaveBorder,mSaveBorderRadius,mSaveBorderRadius,mPaint);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:

                lastPosX = e.getX();
                lastPosY = e.getY();

                if (data.rectContains(lastPosX, lastPosY)) {
                    // Listeners are removed before cancel() so onAnimationEnd does not run, change
                    // current or report a value; touchOffsetY keeps its mid-animation value and
                    // the new drag continues from it.
                    if (data.animator != null) {
                        data.animator.removeAllListeners();
                        data.animator.removeAllUpdateListeners();
                        data.animator.cancel();
                    }
                    current = data;
                }



                // The button ends where the column begins, so a press hits at most one of the two.
                if(mSaveBorder.contains(lastPosX, lastPosY)){

                    save();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // Only vertical movement scrolls; X is tracked but not used.
                    current.touchOffsetY += e.getY() - lastPosY;
                }
                lastPosX = e.getX();
                lastPosY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    // Only the last move's Y delta is passed in, and it sets just the snap
                    // animation's duration.
                    current.autoScroll( e.getY() - lastPosY);
                    current = null;
                }
                break;
            // Other actions return without redrawing.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * If the wheel is already at rest both callbacks fire at once; otherwise the flag waits for
     * the end of the current snap.
     */
    void save(){


        needSave=true;
        listener();
    }

    /**
     * The caller must pass an index inside the list, since toString() reads that element directly;
     * no redraw is requested here.
     */
    public void setCurrent(int current) {
        data.current = current;
    }

    /**
     * Replaces the list read on each draw; unit is appended to shown and reported text only when
     * mShowUnit is true.
     */
    public void setData(List data,String unit) {
        this.data.data = data;
        this.data.unit = unit;

    }


    public void setOnChangeListener(CallBack onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnSelectListener(CallBack onSelectListener) {
        this.onSelectListener = onSelectListener;
    }


    /**
     * One wheel column holding its list, selected index and a live pixel offset, where positive
     * values (dragging down) reveal earlier items; it uses PickerView's paint, sizes and
     * invalidate().
     */
    class Show{

        String unit;
        String name;
        boolean show=true;
        int w;

        RectF rect;
        List data;
        int current;
        /**
         * Pixels dragged or animated since the last settle; 0 means settled, which finish() tests.
         */
        float touchOffsetY = 0f;

        ValueAnimator animator;


        void log(String msg){
            Log.e(name,msg);
        }



        void autoScroll( float offsetY) {
            int flag = 0;
            // Rounds the drag to whole rows, away from zero when the remainder exceeds half a row.
            // With itemHeight 136, 300 has remainder 28 and gives 2 rows; -210 has remainder -74
            // and gives -1-1 = -2 rows.
            if (Math.abs(touchOffsetY % itemHeight) > itemHeight / 2) {
                if (touchOffsetY > 0) {
                    flag = (int) touchOffsetY / itemHeight + 1;
                } else {
                    flag = (int) touchOffsetY / itemHeight - 1;
                }
            }else{
                flag= (int) touchOffsetY / itemHeight ;
            }

            float realOffsetY = flag * itemHeight ;

            // Dragging down selects earlier items; e.g. current 1 moved 2 rows down gives -1,
            // clamped to 0.
            int newCurr = (int) (current - realOffsetY / itemHeight);
            if (newCurr > data.size() - 1) {
                newCurr = data.size() - 1;
            }
            if (newCurr < 0) {
                newCurr = 0;
            }

            // Computed from the clamped index, so a fling past either end stops at the first or
            // last item; in the example above it is 136, not 272.
            float endPostion = (current - newCurr) * itemHeight;

            animator = ValueAnimator.ofFloat(touchOffsetY, endPostion);
            // Ten milliseconds per pixel of the last move, at least 100 ms: a delta of 25 gives
            // 250 ms, 3 gives 100 ms.
            int duration = (int) offsetY;
            if (duration < 0) {
                duration = -duration;
            }

            duration=Math.max(duration*10,100);

            animator.setDuration(duration  );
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
                    // The final offset is endPostion, a whole number of rows; the compound
                    // assignment narrows back to int, so 136 turns index 1 into 0. Resetting the
                    // offset before listener() makes finish() true.
                    current -= touchOffsetY / itemHeight;
                    touchOffsetY = 0;
                    invalidate();
                    listener();
                }
            });

            animator.start();

        }

        public Show(String name,int w) {
            this.w=w;
            this.name=name;
        }
        public Show(String name,int w,boolean show){
            this.name=name;
            this.w=w;
            this.show=show;

        }

        /**
         * A hidden column always counts as settled.
         */
        boolean finish(){
            if (!show){
                return true;
            }
            return touchOffsetY == 0;
        }

        boolean rectContains(float x,float y){
            if (show){
                return rect.contains(x,y);
            }else{
                return false;
            }
        }

        int getW(){
            if(show){
                return w;
            }else {
                return 0;
            }
        }

        /**
         * Places the column index units from the left, each sw wide, from the top strip to the
         * bottom, and returns its width units so a caller could place a next column; a hidden
         * column keeps its old rect and returns 0.
         */
        int createRect( int index,float sw  ){
            if(show){
                rect = new RectF(index*sw, marginTop, (w+index)*sw, height);
            }
            return getW();
        }


        void drawRect(Canvas canvas){
            if (!show){
                return;
            }
            mPaint.setColor(mFontColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // Baseline of the middle row: the rect's middle plus half the font size, shifted by
            // the part of the offset below one row, while whole rows shift the index instead. With
            // current 5 and offset 150 the position is 4 and the shift 14.
            float baseY = rect.top + rect.height() / 2 + mFontSize / 2 + touchOffsetY % itemHeight;
            int position = current - (int) (touchOffsetY / itemHeight);
            if (position >= 0 && position < data.size()) {
                Paint.FontMetricsInt fontMetricsInt = mPaint.getFontMetricsInt();
                // Highlighted while the text's top and its bottom, less the descent at the paint's
                // current size, both lie within mCurtainSize of the middle.
                if (baseY - mFontSize / 2 > rect.top + rect.height() / 2 - mCurtainSize
                        && baseY + mFontSize / 2 - fontMetricsInt.bottom < rect.top + rect.height() / 2 + mCurtainSize) {
                    mPaint.setColor(mSelectFontColor);
                } else {
                    mPaint.setColor(mFontColor);
                }
                mPaint.setTextSize(countFontSize(baseY));
                canvas.drawText(data.get(position).toString() + (mShowUnit ? unit : ""), rect.left + rect.width() / 2, baseY, mPaint);
            }
            mPaint.setColor(mFontColor);
            // Draws neighbors on both sides while i*itemHeight is at most half the height plus one
            // row, so a partly visible row at each edge is drawn and the clip trims it; with rect
            // height 400, i runs 1 and 2.
            for (int i = 1; (i * itemHeight) <= rect.height() / 2 + itemHeight; i++) {


                if (position + i >= 0 && position + i < data.size()) {
                    /**
                     * 自动缩放画板精髓公式。
                     */
                    float baseYAdd=baseY+ (i * itemHeight);
                    mPaint.setTextSize(countFontSize(baseYAdd));
                    canvas.drawText(data.get(position + i).toString() + (mShowUnit ? unit : ""), rect.left + rect.width() / 2, baseYAdd, mPaint);
                }
                if (position - i >= 0 && position - i < data.size()) {
                    /**
                     * 自动缩放画板精髓公式。
                     */
                    float baseYAdd=baseY-(i * itemHeight);
                    mPaint.setTextSize(countFontSize(baseYAdd));
                    canvas.drawText(data.get(position - i).toString() + (mShowUnit ? unit : ""), rect.left + rect.width() / 2, baseYAdd, mPaint);
                }
            }


            // Shades everything except the band, leaving the selected row clear.
            if (mIsShowCurtain) {
                mPaint.setColor(mCurtainColor);
                canvas.drawRect(rect.left, rect.top, rect.right, rect.top + rect.height() / 2 - mCurtainSize, mPaint);
                canvas.drawRect(rect.left, rect.top + rect.height() / 2 + mCurtainSize, rect.right, rect.bottom, mPaint);
            }
            if (mIsShowCurtainBorder) {
                // This stroke width stays on the shared paint afterward.
                mPaint.setStrokeWidth(2);
                mPaint.setColor(mCurtainBorderColor);
                canvas.drawLine(rect.left, rect.top + rect.height() / 2 - mCurtainSize, rect.right, rect.top + rect.height() / 2 - mCurtainSize, mPaint);
                canvas.drawLine(rect.left, rect.top + rect.height() / 2 + mCurtainSize, rect.right, rect.top + rect.height() / 2 + mCurtainSize, mPaint);
            }


        }


        /**
         * Text of the row at current, which is what the listeners receive; a hidden column gives
         * an empty string.
         */
        @Override
        public String toString() {
            if(show){
                return mShowUnit?data.get(current).toString()+unit:data.get(current).toString();
            }else{
                return "";
            }

        }
    }

}
