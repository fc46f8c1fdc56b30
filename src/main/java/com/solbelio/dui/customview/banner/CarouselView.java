/*
 * Auto-advances a banner RecyclerView by smooth-scrolling to the next item every 5 seconds,
 * through a BannerScaleHelper that starts at position 1000. startToLoop schedules the first tick
 * after 2 seconds, and only when the list has more than one item. pauseLoop drops the view and
 * cancels the tick, and resumeLoop restores the view and restarts only if it was paused. The list
 * size is read in setPointView and startToLoop, so setDataList must come first.
 */
package com.solbelio.dui.customview.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.BannerRecyclerView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

import java.util.List;

/**
 * 轮播图
 */

public class CarouselView {

    private final BannerScaleHelper bannerScaleHelper;
    private LinearLayoutManager mLayoutManager;
    private TlkgRecyclerView mRvView;

    private Handler timeHandler = new Handler();
    private boolean isPaused;
    private boolean showPointView = false;
    private List mList;

    public CarouselView(Context context, TlkgRecyclerView mRvView) {
        this.mRvView = mRvView;
        bannerScaleHelper = new BannerScaleHelper();
        bannerScaleHelper.setFirstItemPos(1000);//从第1000个开始
        // The cast requires the given view to be a BannerRecyclerView.
        bannerScaleHelper.attachToRecyclerView((BannerRecyclerView) mRvView);
        mLayoutManager = (LinearLayoutManager) mRvView.getLayoutManager();
    }

    public void pauseLoop() {
        this.mRvView = null;
        isPaused = true;
        timeHandler.removeCallbacks(updateTimeThread);
    }

    public void resumeLoop(TlkgRecyclerView mRvView) {
        this.mRvView = mRvView;
        if (isPaused) {
            startToLoop();
        }
    }

    public void setDataList(List list) {
        this.mList = list;
    }

    public void setPointView(ViewSuper pointView){
        if(bannerScaleHelper!=null){
            bannerScaleHelper.setPointView(pointView,mList!=null?mList.size():0);
        }
    }

    private Runnable updateTimeThread = new Runnable() {
        @Override
        public void run() {
            if (mRvView == null || isPaused) return;

            // Reposts before checking the scroll state, so a tick that lands during a scroll is
            // skipped rather than ending the loop.
            timeHandler.postDelayed(this, 5000);
            int scrollState = mRvView.getScrollState();
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            // Returns -1 when no item is fully visible, in which case the first partially visible
            // item is used instead.
            int lastVisibleItem = mLayoutManager.findFirstCompletelyVisibleItemPosition();

            if (lastVisibleItem == -1) {
                lastVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
            }

            int nextItem = lastVisibleItem + 1;

            bannerScaleHelper.setCurrentItem(nextItem, true);

        }
    };

    public void startToLoop() {
        if (mList == null || mList.size() <= 1) return;
        isPaused = false;
        // Removing the callback first keeps repeated calls from running two loops.
        timeHandler.removeCallbacks(updateTimeThread);
        timeHandler.postDelayed(updateTimeThread, 2000);
    }
}
