/*
 * Turns a BannerRecyclerView into a paged card gallery. A PagerSnapHelper subclass snaps one card
 * per page, the cards beside the centred one shrink vertically toward mScale, and the settled page
 * is reported to the recycler and to an optional indicator view. attachToRecyclerView registers a
 * scroll listener, waits for the first layout to compute the page width and then jumps to
 * mFirstItemPos, so the first position, padding and side width must be set before it. During a
 * scroll, onScrolled adds dx to mCurrentItemOffset and rescales the three views around the centre.
 * When the list is idle with no snap pending, the offset resets and the page is dispatched.
 */
package com.solbelio.dui.customview.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.BannerRecyclerView;

/**
 * 使用示例
 * BannerScaleHelper scaleHelper = new BannerScaleHelper();
 * scaleHelper.setFirstItemPos(1000); 【必须】
 * scaleHelper.setCurrentItem(int, boolean);     【非必须】
 * scaleHelper.scrollToPosition(int);   【非必须】
 * scaleHelper.setScale(float);         【非必须】
 * scaleHelper.setPagePadding(int);     【非必须】
 * scaleHelper.setShowLeftCardWidth(int);   【非必须】
 * scaleHelper.attachToRecyclerView(RecyclerView mRecyclerView);    【必须】
 */
public class BannerScaleHelper {

    private BannerRecyclerView mRecyclerView;
    private CardLinearSnapHelper mLinearSnapHelper;
    private int mCardWidth;
    private int mOnePageWidth;
    private int mCardGalleryWidth;

    private int mCurrentItemOffset;
    private int mFirstItemPos;//用于第一次显示

    /**
     * mPagePadding and mShowLeftCardWidth are in dp and are converted with dip2px. Their defaults
     * are copied from BannerAdapterHelper's static fields when the helper is constructed.
     */
    private float mScale = 0.9f; //两边视图scale
    private int mPagePadding = BannerAdapterHelper.sPagePadding; //卡片的padding, 卡片间的距离等于2倍的mPagePadding
    private int mShowLeftCardWidth = BannerAdapterHelper.sShowLeftCardWidth; //左边卡片显示大小
    private Context mContext;

    private ViewSuper mPointView;
    private int mListSize;

    public BannerScaleHelper() {
        super();
        mLinearSnapHelper = new CardLinearSnapHelper();
    }

    /**
     * Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5, which is
     * 28.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initWidth() {
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the width is computed only once, after the
                // first layout. For example, a width of 1080px with padding 10, side width 0 and
                // density 3 gives 1080 - 60 = 1020.
                mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mCardGalleryWidth = mRecyclerView.getWidth();
                mCardWidth = mCardGalleryWidth - dip2px(mContext, (mPagePadding + mShowLeftCardWidth) * 2);

                mOnePageWidth = mCardWidth;
                // Called only once the width is known, so onScrolledChangedCallback has a nonzero
                // page width to divide by.
                scrollToPosition(mFirstItemPos);
            }
        });
    }

    private void onScrolledChangedCallback() {
        // Skipped before the first layout to avoid dividing by zero.
        if (mOnePageWidth == 0) return;
        int currentItemPos = getCurrentItem();
        // Gives the scroll progress as a fraction of a page, measured from the last settled
        // position, with a floor of 0.0001. For example, with a page of 1000, mLastPos 5 and an
        // offset of 300 still centred on 5, the ratio is 0.3. If the centre switches to 6 at
        // offset 600, it is |600 - 1000| / 1000, which is 0.4.
        float moveRageto = (float) Math.max(Math.abs(mCurrentItemOffset - (currentItemPos - mLastPos) * mOnePageWidth) * 1.0 / mOnePageWidth, 0.0001);

        View leftView = null, currentView = null, rightView = null;
        // Neighbours are looked up only inside the adapter range. findViewByPosition returns null
        // for items that are not laid out.
        if (currentItemPos > 0) {
            leftView = mRecyclerView.getLayoutManager().findViewByPosition(currentItemPos - 1);
        }
        currentView = mRecyclerView.getLayoutManager().findViewByPosition(currentItemPos);
        if (currentItemPos < mRecyclerView.getAdapter().getItemCount() - 1) {
            rightView = mRecyclerView.getLayoutManager().findViewByPosition(currentItemPos + 1);
        }

        // Side cards grow from mScale toward 1 while the centre card shrinks from 1 toward mScale.
        // For example, with mScale 0.9 and a ratio of 0.3, the sides get 0.93 and the centre gets
        // 0.97.
        if (leftView != null) {
            leftView.setScaleY(mScale + (1 - mScale) * moveRageto);
        }
        if (currentView != null) {
            currentView.setScaleY((mScale - 1) * moveRageto + 1);
        }
        if (rightView != null) {
            rightView.setScaleY(mScale + (1 - mScale) * moveRageto);
        }
    }

    private int mLastPos;

    public void attachToRecyclerView(final BannerRecyclerView mRecyclerView) {
        if (mRecyclerView == null) return;
        this.mRecyclerView = mRecyclerView;
        mContext = mRecyclerView.getContext();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When idle on item 0 or on the second-to-last item, the snap helper is told
                    // to report zero distance, so no further snap is made there.
                    mLinearSnapHelper.mNoNeedToScroll = getCurrentItem() == 0
                            || getCurrentItem() == mRecyclerView.getAdapter().getItemCount() - 2;

                    // finalSnapDistance holds the last distance the snap helper computed. Both
                    // values being zero means no snap is pending, so this idle state is final.
                    if (mLinearSnapHelper.finalSnapDistance[0] == 0 && mLinearSnapHelper.finalSnapDistance[1] == 0) {
                        //没有滚动了就回调
                        mCurrentItemOffset = 0;
                        mLastPos = getCurrentItem();
                        mRecyclerView.dispatchOnPageSelected(mLastPos);
                        if (mPointView != null) setPointLocation(mLastPos);
                    }
                } else {
                    // Any state other than idle clears the flag, so drags and flings snap
                    // normally.
                    mLinearSnapHelper.mNoNeedToScroll = false;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset adds up across a whole scroll and is reset to 0 when it settles and
                // in scrollToPosition.
                mCurrentItemOffset += dx;
                onScrolledChangedCallback();
            }

        });
        initWidth();
        mLinearSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * 获取当前item的索引
     */
    public int getCurrentItem() {
        // Returns 0 when the helper is not attached or no centre view is found, which looks the
        // same as being on item 0.
        if (mRecyclerView != null) {
            View centerView = mLinearSnapHelper.findSnapView(mRecyclerView.getLayoutManager());
            if (centerView != null) {
                return mRecyclerView.getLayoutManager().getPosition(centerView);
            }
        }
        return 0;
    }

    /**
     * 滚动到对应的位置
     *
     * @param position 项索引
     */
    public void scrollToPosition(int position) {
        if (mRecyclerView == null) return;
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, dip2px(mContext, mPagePadding + mShowLeftCardWidth));
        mCurrentItemOffset = 0;
        mLastPos = position;
        mRecyclerView.dispatchOnPageSelected(mLastPos);
        // Posted so the scaling runs after the layout pass has placed the views for the new
        // position.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                onScrolledChangedCallback();
            }
        });
    }

    /**
     * 滚动到对应的位置
     *
     * @param item 项索引
     */
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * 滚动到对应的位置
     *
     * @param item        项索引
     * @param smoothScroll 平滑滚动
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mRecyclerView == null) return;

        //实现滑动到指定项
        if (smoothScroll) {
            // The smooth path leaves the offset, the selection dispatch and the indicator update
            // to the scroll listener. scrollToPosition dispatches at once.
            mRecyclerView.smoothScrollToPosition(item);
        } else {
            scrollToPosition(item);
        }
    }

    /**
     * 设置第一次显示的位置
     */
    public void setFirstItemPos(int firstItemPos) {
        this.mFirstItemPos = firstItemPos;
    }

    /**
     * 设置卡片间的距离
     */
    public void setPagePadding(int pagePadding) {
        mPagePadding = pagePadding;
    }

    public void setPointView(ViewSuper pointView, int listSize) {
        mPointView = pointView;
        mListSize = listSize;
    }

    private void setPointLocation(int location) {
        if (mPointView != null && mListSize > 0) {
            // Folds large adapter positions into the list range. For example, position 1003 with 4
            // items gives 3. A list size of 0 skips the update.
            if (location >= mListSize) {
                location = location % mListSize;
            }
            mPointView.setValue("current", location);
        }
    }

    /**
     * 设置两边视图scale比例
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * 设置左边卡片显示大小
     */
    public void setShowLeftCardWidth(int showLeftCardWidth) {
        mShowLeftCardWidth = showLeftCardWidth;
    }

    /**
     * Its static fields are shared by all instances. BannerScaleHelper reads them only when it is
     * constructed, so later changes do not reach helpers that already exist.
     */
    public static class BannerAdapterHelper {

        /**
         * 卡片的padding, 卡片间的距离等于2倍的mPagePadding
         */
        public static int sPagePadding = 10;


        /**
         * 设置左边卡片显示大小
         */
        public static int sShowLeftCardWidth;

        public void onCreateViewHolder(ViewGroup parent, View itemView) {
            if (itemView != null) {
                final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                if (parent != null) {
                    // Uses the same width formula as initWidth, so each item fills exactly one
                    // page. When parent is null, lp is applied again unchanged.
                    lp.width = parent.getWidth() - dip2px(itemView.getContext(), (sPagePadding + sShowLeftCardWidth) * 2);
                }
                itemView.setLayoutParams(lp);
            }
        }

        public void setPagePadding(int pagePadding) {
            sPagePadding = pagePadding;
        }

        public void setShowLeftCardWidth(int showLeftCardWidth) {
            sShowLeftCardWidth = showLeftCardWidth;
        }

    }

    /**
     * Reports zero distance while mNoNeedToScroll is set, and keeps the last result in
     * finalSnapDistance for the scroll listener to read.
     */
    private static class CardLinearSnapHelper extends PagerSnapHelper {

        public boolean mNoNeedToScroll = false;
        public int[] finalSnapDistance = new int[]{0, 0};

        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            if (mNoNeedToScroll) {
                finalSnapDistance[0] = 0;
                finalSnapDistance[1] = 0;
            } else {
                // The array returned by the superclass replaces the field, so the listener always
                // sees the latest result.
                finalSnapDistance = super.calculateDistanceToFinalSnap(layoutManager, targetView);
            }

            return finalSnapDistance;
        }
    }
}
