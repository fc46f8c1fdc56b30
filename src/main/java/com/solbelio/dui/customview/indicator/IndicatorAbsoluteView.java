/*
 * Hosts a tab indicator strip and a pager in one container, both anchored at the top-left padding
 * corner, so their frames overlap. onMeasure must run before onLayout because it records the last
 * IndicatorView and TargetView children and measures each child with this container's own specs.
 * Each child's size then comes from its AbsoluteLayout params: wrap content uses the measured
 * size, a fixed value is used as is, and fill parent gives zero.
 */
package com.solbelio.dui.customview.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.solbelio.dui.core.DUI;

public class IndicatorAbsoluteView extends ViewGroup {
    private static final String LOG = IndicatorAbsoluteView.class.getSimpleName() + " log ************************  ";
    private int viewOrientation;

    private boolean indicatorScrollable;

    private IndicatorView mIndicatorView;
    private TargetView mTargetView;
    private int tabIndex;
    public IndicatorAbsoluteView(Context context) {
        this(context, null);
    }

    public IndicatorAbsoluteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorAbsoluteView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        initView();
    }


    /**
     * Example: a height of 120 gives 120, wrap content with a measured height of 48 gives 48, and
     * fill parent gives 0, so that child is laid out with no height. A child not yet measured is
     * first measured unbounded so its wrap size is known.
     */
    private int getHeight(AbsoluteLayout.LayoutParams lp, View view) {
        int item_h = 0;
        if (lp.height==AbsoluteLayout.LayoutParams.WRAP_CONTENT){
            if (view.getMeasuredHeight()==0){//未绘制 需要先绘制
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            item_h=view.getMeasuredHeight();
        }else if(lp.height==AbsoluteLayout.LayoutParams.FILL_PARENT){
            item_h=0;
        }else{
            item_h=lp.height;
        }
        return item_h;
    }
    private void initView() {
        DUI.logInfo(LOG+"initView");
            }



    /**
     * 设置mtarget的位置，此位置不能进行动态分配
     */
    private void layoutChild() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        // Example: padding left 16 and top 8, with params of width 300 and wrap-content height
        // measured at 40, place the indicator at (16,8)-(316,48).
        if (mIndicatorView!=null){
            // generateLayoutParams gives every child AbsoluteLayout.LayoutParams, so this cast holds.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mIndicatorView.getLayoutParams();
            int item_w = getWidth(lp, mIndicatorView);
            int item_h = getHeight(lp, mIndicatorView);
            int item_l = left;
            int item_t = top;
            int item_r = item_w + item_l;
            int item_b = item_h + item_t;
            mIndicatorView.layout(item_l, item_t, item_r, item_b);
            DUI.logInfo(LOG+"mIndicator l "+item_l+"; t "+item_t+"; r "+item_r+"; b "+item_b);
        }
        // Uses the same origin, so the pager's frame starts where the indicator's does.
        if (mTargetView!=null){
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mTargetView.getLayoutParams();
            int item_w = getWidth(lp, mTargetView);
            int item_h = getHeight(lp, mTargetView);
            int item_l = left;
            int item_t = top;
            int item_r = item_w + item_l;
            int item_b = item_h + item_t;
            mTargetView.layout(item_l, item_t, item_r, item_b);
            DUI.logInfo(LOG+"mtarget l "+item_l+"; t "+item_t+"; r "+item_r+"; b "+item_b);
        }


    }
    /**
     * Width counterpart of getHeight, with the same three cases and the same unbounded measure for
     * an unmeasured wrap-content child.
     */
    public int getWidth(AbsoluteLayout.LayoutParams lp, View view){
        int item_w = 0;
        if (lp.width==AbsoluteLayout.LayoutParams.WRAP_CONTENT){
            if (view.getMeasuredWidth()==0){//未绘制 需要先绘制
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            item_w=view.getMeasuredWidth();
        }else if(lp.width==AbsoluteLayout.LayoutParams.FILL_PARENT){
            item_w=0;
        }else{
            item_w=lp.width;
        }
        return item_w;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AbsoluteLayout.LayoutParams(getContext(), attrs);
    }

    /**
     * Children added without params get wrap content at x 0, y 0; layoutChild never reads the x
     * and y.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new AbsoluteLayout.LayoutParams(p);
    }

    /**
     * Returning false for other params makes addView convert them with generateLayoutParams(p),
     * which keeps the cast in layoutChild valid.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof AbsoluteLayout.LayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DUI.logInfo(LOG+"onLayout");
        layoutChild();

    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this container's own size from the specs before the children are measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0,size=getChildCount();i <size; i++) {
            View childView = getChildAt(i);

            // Only these two references drive layout; if several children share a type, the last
            // one wins.
            if (childView instanceof IndicatorView){
                DUI.logInfo("VIEW--> IndicatorView");
                mIndicatorView = (IndicatorView) childView;
            }
            if (childView instanceof TargetView) {
                DUI.logInfo("VIEW--> TargetView");
                mTargetView = (TargetView) childView;
            }
            // Each child gets the container's full specs, so a wrap-content child usually already
            // has a non-zero measured size when getWidth and getHeight run.
            childView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        DUI.logInfo(LOG+"onMeasure");
    }

}
