/*
 * A horizontal scroller that snaps to one of two rest positions whenever a finger lifts, choosing
 * by the drag's direction and length and by which side it rested on before. Gestures are
 * classified while the finger moves. A gesture that never settles on a direction is treated as a
 * tap: it goes to the most recently registered shown under-view it lands on, or else to the click
 * callback. Touches inside the click view, and every touch while scrolling is off, are declined.
 */
package com.solbelio.dui.customview.recycler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollView extends android.widget.HorizontalScrollView implements ViewSuper {

    //判断手势方向
    private float downX;
    private float downY;
    private float offX;
    private float offY;
    private int orientation;
    private boolean mAtLeft;
    /**
     * Drag distance in pixels, compared against offX, that a gesture must exceed to switch sides.
     */
    private int scrollBoundaryValue = 260;
    private boolean isCanScroll = true;
    private View mClickView;
    private List<View> underClickableViews;
    private OnScrollListener onScrollListener;
    private ClickCallBack clickCallBack;


    public HorizontalScrollView(Context context) {
        super(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 判断点击坐标是否在点击区内
     */
    private boolean clickViewWithinRange(MotionEvent ev) {
        // With no click view registered, no touch is excluded.
        if (mClickView == null) {
            return false;
        }

        // The box is the view's screen position extended by its measured size, with edges counted
        // as inside.
        int[] location = getLocationOnScreen(mClickView);
        int left = location[0];
        int top = location[1];

        int rw = left + mClickView.getMeasuredWidth();
        int rh = top + mClickView.getMeasuredHeight();
        if (ev.getY() < top || ev.getY() > rh) {
            return false;
        }
        if (ev.getX() < left || ev.getX() > rw) {
            return false;
        }

        return true;
    }

    /**
     * 获取控件位置
     */
    private int[] getLocationOnScreen(View view) {
        int[] temp = new int[2];
        view.getLocationOnScreen(temp);
        return temp;
    }

    /**
     * 滑到最左边
     */
    private void smoothToLeft() {
        // Posted so the scroll starts after this touch event, including super.onTouchEvent, has
        // been fully handled.
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolls to 0; the right snap below scrolls to the view's right edge coordinate,
                // not to the content width.
                smoothScrollTo(0, 0);
                mAtLeft = true;
                if (onScrollListener != null) {
                    onScrollListener.toLeft();
                }
            }
        });
    }

    /**
     * 滑到最右边
     */
    private void smoothToRight() {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(getRight(), 0);
                mAtLeft = false;
                if (onScrollListener != null) {
                    onScrollListener.toRight();
                }
            }
        });
    }

    /**
     * Each non-null argument is cast to View, so every item must also be a View; null items are
     * skipped, and the list is created on first use.
     */
    public void addUnderClickableView(@NonNull ViewSuper... view) {
        if (underClickableViews == null) {
            underClickableViews = new ArrayList<>(4);
        }
        if (view != null && view.length > 0) {
            for (int i = 0; i < view.length; i++) {
                if (view[i] != null) {
                    underClickableViews.add((View) view[i]);
                }
            }
        }
    }

    public void clearUnderClickableViews() {
        if (underClickableViews != null) {
            underClickableViews.clear();
        }
    }

    public boolean dispatchUnderClickableView(MotionEvent ev) {
        if (underClickableViews != null && !underClickableViews.isEmpty()) {
            // Raw coordinates are screen-based, matching the positions from getLocationOnScreen.
            float x = ev.getRawX();
            float y = ev.getRawY();
            int count = underClickableViews.size();
            // Walks from the last added view to the first, so where registered views overlap the
            // later one is clicked; only the first hit is clicked.
            for (int i = count - 1; i >= 0; i--) {
                View view = underClickableViews.get(i);
                if (view.isShown()) {
                    int[] location = getLocationOnScreen(view);
                    int left = location[0];
                    int top = location[1];

                    int rw = left + view.getMeasuredWidth();
                    int rh = top + view.getMeasuredHeight();
                    if (y >= top && y <= rh && x >= left && x <= rw) {
                        view.performClick();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public void init() {

    }


    /**
     * Resets the remembered side, so the next release snaps right unless a rightward drag passes
     * the boundary.
     */
    public void initParams() {
        mAtLeft = false;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here, including for ACTION_DOWN, declines the gesture.
        if (!isCanScroll) {
            return false;
        }
        if (clickViewWithinRange(ev)) {
            return false;
        }
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Codes: 0 means no direction yet, 1 right, 2 left, 3 vertical.
                orientation = 0;
                downX = ev.getX();
                downY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                offX = ev.getX() - downX;
                offY = ev.getY() - downY;
                // A direction is set only when one axis leads the other by more than 15 pixels;
                // otherwise the value already set during this gesture is kept.
                if ((Math.abs(offX) - Math.abs(offY)) > 15) {
                    if (offX > 0) {
                        //向右移动
                        orientation = 1;
                    } else {
                        //向左
                        orientation = 2;
                    }
                } else if ((Math.abs(offY) - Math.abs(offX)) > 15) {
                    //竖直方向
                    orientation = 3;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps left on a rightward drag past 260 pixels, or when already at the left
                // unless a leftward drag passes -260. For example, with mAtLeft true, offX = -100
                // stays left and offX = -300 goes right; with mAtLeft false, a vertical drag goes
                // right.
                if ((orientation == 1 && offX > scrollBoundaryValue) || (!(orientation == 2 && offX < -scrollBoundaryValue) && mAtLeft)) {
                    smoothToLeft();
                } else {
                    smoothToRight();
                }
                // A release with no direction counts as a tap, and the branch above has already
                // snapped it.
                if (orientation == 0) {
                    if (!dispatchUnderClickableView(ev)) {
                        if (clickCallBack != null) {
                            clickCallBack.onClick();
                        }
                    }
                }
                break;
            default:
                break;
        }


        // The base class still receives every event this method does not decline, so its normal
        // scrolling and flinging continue.
        return super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    public void setClickView(View clickView) {
        mClickView = clickView;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean setValue(String key, Object value) {
        return BaseViewSuper.setValue(this, key, value);
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface OnScrollListener {
        void toLeft();

        void toRight();
    }

    public interface ClickCallBack {

        void onClick();
    }
}
