/*
 * A linear layout manager that turns a RecyclerView into a pager. A PagerSnapHelper, attached when
 * the view joins a window, settles scrolling on one item. The manager also reports to an
 * OnPagerListener: the first layout, each completed layout, each child attached or detached, and
 * each newly settled page, passing the binder held by a DUIBaseViewHolder. The sign of the last
 * scroll delta, kept in mDrift, labels each attach or detach as next or previous.
 */
package com.solbelio.dui.customview.recycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerViewBaseAdapter;

public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {


    private PagerSnapHelper mPagerSnapHelper;
    private OnPagerListener mOnPagerListener;
    private RecyclerView mRecyclerView;
    private int mDrift;//位移，用来判断移动方向
    /**
     * Position last reported as selected; it is first set when the first child attaches.
     */
    private int selectedPosition;

    public PagerLayoutManager(Context context) {
        super(context);
        init();
    }

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        init();
    }

    public PagerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPagerSnapHelper = new PagerSnapHelper();

    }

    /**
     * Needs mRecyclerView, which is set in onAttachedToWindow; returns null for holders of any
     * other type.
     */
    private DUIRecyclerBinder getViewBinder(View view) {
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
        if (viewHolder == null) {
            return null;
        }
        if (!(viewHolder instanceof DUIRecyclerViewBaseAdapter.DUIBaseViewHolder)) {
            return null;
        }
        return ((DUIRecyclerViewBaseAdapter.DUIBaseViewHolder) viewHolder).mBinder;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only a settled scroll picks a page, using the view the snap helper aligns to.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View view = mPagerSnapHelper.findSnapView(this);
            if (view == null) {
                //没找到快照View
                return;
            }
            int position = getPosition(view);
            // Fires once per page change, so settling again on the same page stays silent; without
            // a listener, selectedPosition is not updated here.
            if (mOnPagerListener != null && position != selectedPosition) {
                mOnPagerListener.onPageSelected(getViewBinder(view), position);
                selectedPosition = position;
            }
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
        mRecyclerView = view;
        // Registers this manager so the child attach and detach callbacks below run.
        mRecyclerView.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(this);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Positive deltas move toward later items; the last value decides the direction reported
        // by the child callbacks.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // A child count of one is taken as the initial layout, so the first attached child becomes
        // the selected page with direction NON, whether or not a listener is set.
        if (getChildCount() == 1) {
            //第一次添加View回调

            selectedPosition = getPosition(view);
            if (mOnPagerListener != null) {
                mOnPagerListener.onInitComplete(getViewBinder(view), selectedPosition);
                mOnPagerListener.onPageAttached(getViewBinder(view), selectedPosition, Direction.NON);
            }

        } else if (mOnPagerListener != null) {
            // Zero drift counts as NEXT; for example, dy = 12 gives NEXT and dy = -8 gives
            // PREVIOUS.
            Direction direction = mDrift >= 0 ? Direction.NEXT : Direction.PREVIOUS;
            mOnPagerListener.onPageAttached(getViewBinder(view), getPosition(view), direction);
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mOnPagerListener != null) {
            Direction direction = mDrift >= 0 ? Direction.NEXT : Direction.PREVIOUS;
            mOnPagerListener.onPageDetached(getViewBinder(view), getPosition(view), direction);
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (mOnPagerListener != null) {
            mOnPagerListener.onLayoutComplete();
        }
    }

    public PagerSnapHelper getPagerSnapHelper() {
        return mPagerSnapHelper;
    }

    public void setOnPagerListener(OnPagerListener listener) {
        mOnPagerListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private boolean canScrollVertical = true;
    private boolean canScrollHorizontal = true;

    //是否可以垂直滚动
    public void canScrollVertical(boolean canScroll) {
        canScrollVertical = canScroll;
    }


    //是否可以横向滚动
    public void canScrollHorizontal(boolean canScroll) {
        canScrollHorizontal = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // The flags can only disable scrolling; when a flag is on, the orientation given to
        // LinearLayoutManager still decides.
        if (canScrollVertical) {
            return super.canScrollVertically();
        } else {
            return false;
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        if (canScrollHorizontal) {
            return super.canScrollHorizontally();
        } else {
            return false;
        }
    }

    public enum Direction {
        NON,
        PREVIOUS,
        NEXT
    }

    public interface OnPagerListener<B extends DUIRecyclerBinder> {
        /**
         * 初始化完成
         */
        void onInitComplete(B binder, int position);

        /**
         * 布局完成
         */
        void onLayoutComplete();

        /**
         * 选中时调用
         */
        void onPageSelected(B binder, int position);

        /**
         * 页面添加的回调
         *
         * @param position 当前页面位置
         * @param next     滑动方向
         */
        void onPageAttached(B binder, int position, Direction next);

        /**
         * 页面移除的回调
         *
         * @param position 当前页面位置
         * @param next     滑动方向
         */
        void onPageDetached(B binder, int position, Direction next);
    }

    /**
     * Empty implementations, so a listener overrides only the callbacks it needs.
     */
    public static abstract class OnPagerListenerAdapter<B extends DUIRecyclerBinder> implements OnPagerListener<B> {

        @Override
        public void onInitComplete(B binder, int position) {

        }

        @Override
        public void onLayoutComplete() {

        }

        @Override
        public void onPageSelected(B binder, int position) {

        }

        @Override
        public void onPageAttached(B binder, int position, Direction next) {

        }

        @Override
        public void onPageDetached(B binder, int position, Direction next) {

        }
    }

}
