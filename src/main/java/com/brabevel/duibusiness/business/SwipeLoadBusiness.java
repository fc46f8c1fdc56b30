/*
 * Abstract base for screens whose recycler sits directly inside a swipe-to-load container. The
 * recycler is found through getAutoScrollId and its parent container through the recycler, and
 * each is cached once found. postShow registers this object as header and footer callback and as
 * refresh and load-more listener. All those callbacks are empty here except onRefresh, which only
 * logs, so subclasses override the ones they need. Every setter does nothing when no container is
 * found.
 */
package com.brabevel.duibusiness.business;

import android.os.Bundle;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.TlkgRecyclerView;
import com.solbelio.dui.customview.swipeload.SwipeFooterView;
import com.solbelio.dui.customview.swipeload.SwipeHeaderView;
import com.solbelio.dui.customview.swipeload.SwipeToLoadView;
import com.solbelio.dui.customview.swipeload.core.OnLoadMoreListener;
import com.solbelio.dui.customview.swipeload.core.OnRefreshListener;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.karaoke.debug.log.DebugLogger;

/**
 * 有关swipeload布局增加滑动监听业务类
 *
 */
public abstract class SwipeLoadBusiness extends PlayerIconBusinessSuper implements SwipeFooterView.FooterViewCallBack, SwipeHeaderView.HeaderViewCallBack, OnLoadMoreListener, OnRefreshListener {

    @Override
    abstract public ViewSuper getAutoScrollId();

    private TlkgRecyclerView mTlkgRecyclerView;

    public TlkgRecyclerView getTlkgRecyclerView() {
        // Only a found recycler is cached, so while it is missing, each call looks it up again.
        if (mTlkgRecyclerView == null && getAutoScrollId() != null && getAutoScrollId() instanceof TlkgRecyclerView) {
            mTlkgRecyclerView = (TlkgRecyclerView) getAutoScrollId();
        }
        return mTlkgRecyclerView;
    }

    private SwipeToLoadView mSwipeToLoadView;

    public SwipeToLoadView mSwipeToLoadView() {
        // The container counts only if it is the recycler's direct parent; otherwise null is
        // returned and every setter becomes a no-op.
        if (mSwipeToLoadView == null && getTlkgRecyclerView() != null && getTlkgRecyclerView().getParent() != null && getTlkgRecyclerView().getParent() instanceof SwipeToLoadView) {
            mSwipeToLoadView = (SwipeToLoadView) getTlkgRecyclerView().getParent();
        }
        return mSwipeToLoadView;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        // Load-more can be toggled only when the container has a footer, and refresh only when it
        // has a header.
        if (mSwipeToLoadView() != null && mSwipeToLoadView().hasLoadMore()) {
            mSwipeToLoadView().setLoadMoreEnabled(loadMoreEnabled);
        }
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        if (mSwipeToLoadView() != null && mSwipeToLoadView().hasRefresh()) {
            mSwipeToLoadView().setRefreshEnabled(refreshEnabled);
        }
    }

    public void setRefreshing(boolean refreshing) {
        // Unlike the enable setters, the refreshing and loading-more setters need just the
        // container.
        if (mSwipeToLoadView() != null) {
            mSwipeToLoadView().setRefreshing(refreshing);
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (mSwipeToLoadView() != null) {
            mSwipeToLoadView().setLoadingMore(loadingMore);
        }
    }

    /**
     * Empty footer and header hooks, here for subclasses to override.
     */
    @Override
    public void onFooterMove(int yScrolled, boolean isComplete, boolean automatic) {

    }

    @Override
    public void onFooterPrepare() {

    }

    @Override
    public void onFooterRefresh() {

    }

    @Override
    public void onFooterRelease() {

    }

    @Override
    public void onFooterComplete() {

    }

    @Override
    public void onFooterReset() {

    }

    @Override
    public void onHeaderMove(int yScrolled, boolean isComplete, boolean automatic) {

    }

    @Override
    public void onHeaderPrepare() {

    }

    @Override
    public void onHeaderRefresh() {

    }

    @Override
    public void onHeaderRelease() {

    }

    @Override
    public void onHeaderComplete() {

    }

    @Override
    public void onHeaderReset() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // By default a pull-to-refresh only writes a debug log line.
        DebugLogger.getInstance().log("swipe-ref", "onRefresh()");

    }

    @Override
    public void postShow(Bundle bundle) {
        // Registration happens only if the container can be found at this point; otherwise no
        // swipe callbacks reach this class.
        super.postShow(bundle);
        if (mSwipeToLoadView() != null) {
            mSwipeToLoadView().setHeaderViewCallBack(this);
            mSwipeToLoadView().setFooterViewCallBack(this);
            mSwipeToLoadView().setOnRefreshListener(this);
            mSwipeToLoadView().setOnLoadMoreListener(this);

        }
    }

}
