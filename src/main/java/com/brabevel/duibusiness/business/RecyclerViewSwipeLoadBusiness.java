/*
 * Base controller for paged lists in a swipe-to-load view. It replaces the swipe gesture for
 * loading more with scroll-triggered preloading and a loading or "no more" footer. Subclasses
 * supply getPageItemQuantity and onSwipeLoad and report back through setLoadData or setLoadFail.
 * postShow, or completeShow when completeShowScheduleLoad is set, runs initPreloadMore and then
 * scheduleLoad. Scrolling near the end calls setPreloadMore(true), which calls onSwipeLoad through
 * onLoadMore with the data count as offset. preloadMoreEnable gates each preload step, and
 * isPreLoading keeps one request in flight.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.NBitmapView.NBitmapView;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.recycler.adapter.DUIRecyclerBinder;
import com.solbelio.dui.customview.recycler.adapter.RecyclerViewAdapter;

import java.util.List;

public abstract class RecyclerViewSwipeLoadBusiness extends SwipeLoadBusiness {
    /**
     * 第一次自动加载数据
     */
    public boolean autoLoad = true;
    /**
     * 加载数据时显示加载状态
     */
    public boolean showLoadingDialog = true;

    public boolean hasPreloadMore = true;//是否开启预加载更多
    public boolean preloadMoreEnable = true;

    /**
     * The swipe view's own load-more setting, captured by initPreloadMore. Loads restore
     * preloadMoreEnable from it, so preloading stays off when the layout had load-more disabled.
     */
    private boolean loadMoreEnabledRecord = true;

    public boolean showNoMore = true;
    public boolean firstLoadShowNoMore = false;//设置是否显示没有更多内容
    private boolean firstLoadShowNoMoreRecord = false;

    protected boolean completeShowScheduleLoad = false;//定义是不是在completeShow调自己的加载数据方法
    protected boolean isShowEmpty = true;

    private RecyclerView.OnScrollListener preloadScrollListener;

    /**
     * Set when a preload starts and cleared by setPreloadMore(false) or setLoadFail, so scrolling
     * cannot start a second request in the meantime.
     */
    private boolean isPreLoading = false;
    private String footerText;
    /**
     * Data count when the last preload started. If scrolling finds the same count, the previous
     * page added nothing and the request is not repeated. A clean load resets it to 0.
     */
    private int preloadItemCountRecord = 0;
    /**
     * A preload starts once this many items or fewer remain below the last fully visible one.
     */
    private int preloadResidueCount = 10;

    /**
     * When true, refresh fetches further data, that data is inserted at the top, and scroll
     * preloading is kept off.
     */
    public boolean isLoadMoreFromTop;

    NBitmapView mLoadingView;

    public void setPreloadMoreEnable(boolean preloadMoreEnable) {
        this.preloadMoreEnable = preloadMoreEnable;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // From the top, the current count is the offset. Otherwise preloading is disabled and data
        // is requested from offset 0. Both cases pass isClean false.
        if (isLoadMoreFromTop) {
            onSwipeLoad(false, getTlkgRecyclerView().getDataCount(), getPageItemQuantity());
        } else {
            setPreloadMoreEnable(false);
            onSwipeLoad(false, 0, getPageItemQuantity());
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        onSwipeLoad(false, getTlkgRecyclerView().getDataCount(), getPageItemQuantity());
    }

    public void initPreloadMore() {
        if (mSwipeToLoadView() == null)
            return;
        // Recorded before the early return below, so setLoadData can always restore it.
        loadMoreEnabledRecord = mSwipeToLoadView().isLoadMoreEnabled();//记录之前的setLoadMoreEnable(true)动作
        firstLoadShowNoMoreRecord = firstLoadShowNoMore;
        if (!loadMoreEnabledRecord)
            return;
        if (getTlkgRecyclerView() == null)
            return;
        final RecyclerView tlkgRecyclerView = getTlkgRecyclerView();
        if (tlkgRecyclerView == null)
            return;
        // The swipe view's footer becomes the list footer, and the swipe load-more gesture is
        // turned off because the scroll listener takes its place.
        getTlkgRecyclerView().setValue("footer_view", mSwipeToLoadView().getSwipeFooterView());
        setLoadMoreEnabled(false);//关闭滑动加载更多的功能
        // Removing the old listener keeps repeated calls from stacking listeners that would each
        // start loads.
        if (preloadScrollListener != null)
            tlkgRecyclerView.removeOnScrollListener(preloadScrollListener);
        preloadScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!preloadMoreEnable)
                    return;
                int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                // Counts items after the last fully visible one. With 30 items and position 18
                // visible the count is 11, so nothing happens; at position 19 it is 10 and a
                // preload starts. The cast above requires a LinearLayoutManager.
                if (totalItemCount - lastVisiblePosition - 1 <= preloadResidueCount) {
                    int recyclerViewDataCount = getTlkgRecyclerView().getDataCount();
                    if (preloadItemCountRecord != recyclerViewDataCount) {
                        // Lists of 9 items or fewer never preload.
                        if (!isPreLoading && totalItemCount > 9) {//之前预加载未完成，不再重新加载
                            preloadItemCountRecord = recyclerViewDataCount;
                            setPreloadMore(true);
                        }
                    }

                }
            }
        };
        tlkgRecyclerView.addOnScrollListener(preloadScrollListener);
    }


    public void setLoadFail(String errorCode, String message, boolean isFakeFail) {
        // A non-empty code other than NETWORK_ERROR or BUSINESS_ERROR shows the load-fail image.
        // An empty code, or either of those two codes, shows the loading image.
        if (!TextUtils.isEmpty(errorCode) && !TextUtils.equals("NETWORK_ERROR", errorCode) && !TextUtils.equals("BUSINESS_ERROR", errorCode)) {
            mSwipeToLoadView().getDataStatusView().setFailImg("@img/load_fail.png");
        } else {
            mSwipeToLoadView().getDataStatusView().setFailImg("@img/loading.png");
        }
        setLoadFail(isFakeFail);
    }

    /**
     * Clears isPreLoading directly because setPreloadMore does nothing while preloading is
     * disabled. A fake failure on an empty list loaded from the bottom disables preloading, shows
     * the fail status and returns false. Every other case returns true and keeps the current data
     * shown.
     */
    public boolean setLoadFail(boolean isFakeFail) {
        setRefreshing(false);
        setPreloadMore(false);
        isPreLoading = false;
        TlkgRecyclerView tlkgRecyclerView = getTlkgRecyclerView();
        if (isFakeFail && !isLoadMoreFromTop && tlkgRecyclerView != null && tlkgRecyclerView.getDataCount() == 0) {
            setPreloadMoreEnable(false);
            if (mSwipeToLoadView() != null)
                mSwipeToLoadView().setStatusFail();
            return false;
        }
        return true;
    }


    @Override
    public void onStatusViewButtonClick() {
        onSwipeLoad(false, 0, getPageItemQuantity());
        showStatusLoading();
    }

    /**
     * A page longer than getMoreQuantityOffset counts as possibly followed by more. With the
     * default of 0, any non-empty page keeps preloading on, and an empty or null page ends it.
     */
    private <T> boolean hasMoreDate(List<T> list) {
        return list != null && list.size() > getMoreQuantityOffset();
    }

    public int getMoreQuantityOffset() {
        return 0;
    }

    public abstract int getPageItemQuantity();

    protected abstract void onSwipeLoad(boolean isClean, int hasHadCount, int wantPageItemCount);

    /**
     * Preloading is disabled during the first load, so scrolling cannot call onLoadMore before the
     * first page arrives.
     */
    private void scheduleLoad() {
        if (!autoLoad)
            return;
        setPreloadMoreEnable(false);
        showStatusLoading();
        onSwipeLoad(true, 0, getPageItemQuantity());
    }

    /**
     * A clean load replaces the content, shows data or the empty status, and resets the preload
     * count. A non-clean load inserts at the top, or closes the footer and appends. The final
     * check allows further preloads only for a page with more data that was not loaded from the
     * top.
     */
    public <T> void setLoadData(List<T> list, boolean isClean) {
        if (isClean) {
            firstLoadShowNoMore = firstLoadShowNoMoreRecord;
            if (getTlkgRecyclerView().isSortRecyclerView()) {
                getTlkgRecyclerView().setSortListContent(list);
            } else {
                getTlkgRecyclerView().setContent(list);
            }
            setRefreshing(false);
            // Restored before the setPreloadMore calls below, which return early while preloading
            // is disabled.
            setPreloadMoreEnable(loadMoreEnabledRecord);
            if (list != null && list.size() > 0) {
                mSwipeToLoadView().setStatusShowData();
                if (firstLoadShowNoMore) {//是否显示没有更多模块
                    setPreloadMore(false);
                }
            } else {
                setPreloadMore(false);
                mSwipeToLoadView().setStatusEmpty(isShowEmpty);
            }
            preloadItemCountRecord = 0;
        } else {
            if (isLoadMoreFromTop) {
                getTlkgRecyclerView().addData(list, 0);
                setRefreshing(false);
            } else {
                // Called before appending, so isPreLoading clears and the footer switches from
                // loading to "no more" or hidden.
                setPreloadMore(false);
                getTlkgRecyclerView().addData(list, getTlkgRecyclerView().getDataCount());
            }
        }
        if (hasMoreDate(list) && !isLoadMoreFromTop) {//从上面加载数据，不开放预加载功能
            setPreloadMoreEnable(loadMoreEnabledRecord);
        } else {
            setPreloadMoreEnable(false);
        }
    }

    public <T> void addLoadData(T data) {
        getTlkgRecyclerView().addData(data);
        setPreloadMore(false);
        if (data == null) {
            setPreloadMoreEnable(false);
        } else {
            setPreloadMoreEnable(loadMoreEnabledRecord);
            mSwipeToLoadView().setStatusShowData();
        }
    }

    public <T> void addLoadDataAtFront(T data) {
        addLoadDataAtPosition(data, 0);
    }

    public <T> void addLoadDataAtPosition(T data, int position) {
        // Inserts straight into the adapter's list. A negative position becomes 0, and a position
        // at or past the end appends, so position 9 on 5 items lands at index 5. With no list,
        // nothing is inserted, but the refresh and status updates still run.
        List dataList = getTlkgRecyclerView().getAdapter().getData();
        if (position < 0)
            position = 0;
        if (dataList != null)
            if (position >= dataList.size())
                dataList.add(data);
            else
                dataList.add(position, data);
        getTlkgRecyclerView().getAdapter().notifyDataSetChanged();
        setPreloadMore(false);
        if (data == null) {
            setPreloadMoreEnable(false);
        } else {
            setPreloadMoreEnable(loadMoreEnabledRecord);
            mSwipeToLoadView().setStatusShowData();
        }
    }

    public boolean isLoading() {
        if (mSwipeToLoadView() == null)
            return false;
        return mSwipeToLoadView().isRefreshing() || mSwipeToLoadView().getDataStatusView().isLoading() ? true : false;
    }

    /**
     * Does nothing while preloading is disabled. Turning it off shows the "no more" footer only
     * when showNoMore is set and more than 10 items exist, and hides the footer otherwise. Turning
     * it on shows the loading footer and calls onLoadMore once until it is turned off again.
     */
    public void setPreloadMore(boolean enable) {
        if (!preloadMoreEnable)
            return;
        final RecyclerViewAdapter adapter = getTlkgRecyclerView().getAdapter();
        if (adapter == null)
            return;
        if (!enable) {
            isPreLoading = false;
            if (showNoMore && adapter.getDataCount() > 10) {
                adapter.showFooter(true, false);
                setFooterBindListener(adapter);
                setLoadingFooterText(false);
                adapter.notifyDataSetChanged();
            } else
                adapter.showFooter(false, true);
        } else {
            if (!isPreLoading) {
                isPreLoading = true;
                adapter.showFooter(true, false);
                setFooterBindListener(adapter);
                setLoadingFooterText(true);
                // Posted because this path runs from onScrolled, and RecyclerView rejects adapter
                // notifications while it is scrolling.
                getTlkgRecyclerView().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                onLoadMore();
            }
        }
    }

    private void setFooterBindListener(RecyclerViewAdapter adapter) {
        if (adapter == null)
            return;
        // Installed once per adapter. The footer reads footerText each time it binds, so text set
        // later appears on the next notify.
        if (adapter.getFooterBindListener() == null) {
            adapter.setFooterBindListener(new RecyclerViewAdapter.FooterBindListener() {
                @Override
                public void onBindFooterView(DUIRecyclerBinder viewBinder) {
                    bindFooter(viewBinder.getDuiItemView());
                }
            });
        }
    }


    private void setLoadingFooterText(boolean loading) {
        this.footerText = loading ? "@string/common_toast_loading" : "@string/msg_comment_title_nomore";
    }

    public void bindFooter(ViewSuper footer) {
        footer.findView("tv_load_more").setValue("text", footerText);
    }

    public void deleteItem(int position) {
        getTlkgRecyclerView().deleteItem(position);
        if (getTlkgRecyclerView().getDataCount() == 0) {
            mSwipeToLoadView().setStatusEmpty(isShowEmpty);
        }
    }

    @Override
    public void onHeaderPrepare() {
        super.onHeaderPrepare();
        ViewSuper loadingView = findView("loadingView");
        if (loadingView != null) {
            mLoadingView = (NBitmapView) loadingView;
            mLoadingView.start();
        }
    }

    @Override
    public void onHeaderReset() {
        super.onHeaderReset();
        if (mLoadingView != null)
            mLoadingView.stop();
    }

    /**
     * 在初始化同时加载数据
     *
     * @param bundle
     */
    @Override
    public void postShow(Bundle bundle) {
        super.postShow(bundle);
        // initPreloadMore must run before scheduleLoad, so the recorded load-more setting exists
        // when the first page restores preloading.
        if (hasPreloadMore)
            initPreloadMore();
        if (!this.completeShowScheduleLoad) {
            scheduleLoad();
        }
    }

    @Override
    public void completeShow(Bundle bundle) {
        super.completeShow(bundle);
        if (this.completeShowScheduleLoad) {
            scheduleLoad();
        }
    }

    public void refreshListData() {
        setPreloadMoreEnable(false);
        showStatusLoading();
        onSwipeLoad(false, 0, getPageItemQuantity());
    }

    public void showStatusLoading() {
        if (showLoadingDialog)
            if (mSwipeToLoadView() != null)
                mSwipeToLoadView().setStatusLoading();
    }
}
