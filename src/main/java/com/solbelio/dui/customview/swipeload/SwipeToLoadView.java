/*
 * Swipe-to-load layout configured by string attributes: setValue stores flags and cell names, and
 * init(BusinessSuper) builds the header, footer, target and status views from those cells. Because
 * of this, the attributes must be set before init. The setStatus methods switch the DataStatusView
 * and hide or show the target view. When loadingDisallowRefresh is on, the loading status turns
 * refresh off and the next empty, fail or data status turns it back on.
 */
package com.solbelio.dui.customview.swipeload;

import android.content.Context;
import android.view.View;

import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.DataStatusView;
import com.solbelio.dui.customview.swipeload.core.SwipeToLoadLayout;
import com.solbelio.dui.manager.base.Manager;

public class SwipeToLoadView extends SwipeToLoadLayout implements ViewSuper {
    /**
     * Cell names resolved through CellManager during init. A null name means that part is not
     * built.
     */
    private String swipeFooterView;
    private String swipeHeaderView;
    private String swipeStyle;
    /**
     * The built target view. The status methods hide it with GONE or show it with VISIBLE.
     */
    public DUIView duiTargetView;
    private String swipeTargetView;
    BusinessSuper business;


    /**
     * When changed through setValue, only this field is updated and the superclass is not told.
     * The value takes effect when init reads it.
     */
    private boolean refreshEnabled;
    private boolean loadMoreEnabled;
    private boolean loadingDisallowRefresh;
    private boolean statusViewEnabled;
    /**
     * True only while checkDisallowRefresh has turned refresh off, so recovery re-enables only
     * what loading disabled.
     */
    private boolean loadingDisallowRefreshRecord;
    public String statusView;
    public DataStatusView mDataStatusView;


    public SwipeToLoadView(Context context) {
        super(context);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }

    public DataStatusView getDataStatusView() {
        return mDataStatusView;
    }

    public String getSwipeFooterView() {
        return swipeFooterView;
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    public boolean hasLoadMore() {
        // Depends only on a footer cell name being set, not on loadMoreEnabled or on whether init
        // built a footer.
        return swipeFooterView != null ? true : false;
    }

    public boolean hasRefresh() {
        return swipeHeaderView != null ? true : false;
    }

    @Override
    public void init() {
    }

    public void init(BusinessSuper business) {
        this.business = business;
        SwipeHeaderView header = null;
        SwipeFooterView footer = null;
        // A header is built only when refresh is enabled and a header cell is named. The footer
        // below follows the same rule.
        if (refreshEnabled) {
            if (swipeHeaderView != null) {
                header = initSwipeHeaderView();
            }
        }
        if (loadMoreEnabled) {
            if (swipeFooterView != null) {
                footer = initSwipeFooterView();
            }

        }

        View contentView = null;
        if (swipeTargetView != null) {
            contentView = initSwipeTargetView();
        }
        // The header, footer or content view may be null here when it is disabled or unnamed.
        setContentView(contentView, header, footer);
        if (statusViewEnabled) {
            // Hands the newly built DataStatusView to the layout. The field setStatusView(String)
            // stores a name, not this view.
            setStatusView(initStatusView());
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public boolean isStatusViewEnabled() {
        return statusViewEnabled;
    }

    public void setFooterViewCallBack(SwipeFooterView.FooterViewCallBack fooViewCallBack) {
        if (getFooterView() != null) {
            ((SwipeFooterView) getFooterView()).setFooterViewCallBack(fooViewCallBack);
        }
    }

    public void setHeaderViewCallBack(SwipeHeaderView.HeaderViewCallBack callBack) {
        if (getHeaderView() != null) {
            ((SwipeHeaderView) getHeaderView()).setHeaderViewCallBack(callBack);
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        // Keeps the local flag, which the status logic reads, in step with the layout.
        super.setLoadMoreEnabled(enabled);
        loadMoreEnabled = enabled;
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        super.setRefreshEnabled(enable);
        refreshEnabled = enable;
    }

    public void setStatusEmpty() {
        setStatusEmpty(true);
    }

    /**
     * Passing false hides the status view, but the target is still set to GONE.
     */
    public void setStatusEmpty(boolean showEmpty) {
        if (statusViewEnabled && mDataStatusView != null) {
            recoverRefreshEnabledRecord();
            if (showEmpty) {
                mDataStatusView.setStatusEmpty();
            } else {
                mDataStatusView.setStatusHide();
            }
        }
        if (duiTargetView != null) {
            duiTargetView.setValue("visibility", View.GONE);
        }
    }

    public void setStatusFail() {
        if (statusViewEnabled && mDataStatusView != null) {
            recoverRefreshEnabledRecord();
            mDataStatusView.setStatusFail();
        }
        if (duiTargetView != null) {
            duiTargetView.setValue("visibility", View.GONE);
        }
    }

    public void setStatusLoading() {
        if (statusViewEnabled && mDataStatusView != null) {
            checkDisallowRefresh();
            mDataStatusView.setStatusLoading();
        }
        if (duiTargetView != null) {
            duiTargetView.setValue("visibility", View.GONE);
        }
    }

    private void checkDisallowRefresh() {
        // For example, with loadingDisallowRefresh and refreshEnabled both true, loading records
        // true and disables refresh. A later setStatusShowData sees the record, clears it and
        // enables refresh again.
        if (loadingDisallowRefresh && refreshEnabled) {
            loadingDisallowRefreshRecord = true;
            setRefreshEnabled(false);
        }
    }

    public void setStatusShowData() {
        if (statusViewEnabled && mDataStatusView != null) {
            recoverRefreshEnabledRecord();
            mDataStatusView.setStatusHide();
        }
        if (duiTargetView != null) {
            duiTargetView.setValue("visibility", View.VISIBLE);
        }
    }

    private void recoverRefreshEnabledRecord() {
        // Does nothing unless loading was what disabled refresh, so a refresh that was turned off
        // deliberately stays off.
        if (loadingDisallowRefresh && loadingDisallowRefreshRecord) {
            loadingDisallowRefreshRecord = false;
            setRefreshEnabled(true);
        }
    }

    public void setStatusView(String statusView) {
        this.statusView = statusView;
    }

    public void setStatusViewEnabled(boolean enable) {
        statusViewEnabled = enable;
    }

    public void setSwipeFooterView(String swipeFooterView) {
        this.swipeFooterView = swipeFooterView;
    }

    public void setSwipeHeaderView(String swipeHeaderView) {
        this.swipeHeaderView = swipeHeaderView;
    }

    // style ids: CLASSIC 0, ABOVE 1, BLEW 2, SCALE 3
    public void setSwipeStyle(String swipeStyle) {
        // The raw string is stored even when it matches none of the four names. In that case the
        // layout style is left unchanged.
        this.swipeStyle = swipeStyle;
        if ("CLASSIC".equalsIgnoreCase(swipeStyle)) {
            setSwipeStyle(0, false);
        } else if ("ABOVE".equalsIgnoreCase(swipeStyle)) {
            setSwipeStyle(1, false);
        } else if ("BLEW".equalsIgnoreCase(swipeStyle)) {
            setSwipeStyle(2, false);
        } else if ("SCALE".equalsIgnoreCase(swipeStyle)) {
            setSwipeStyle(3, false);
        }
    }

    public void setSwipeTargetView(String swipeTargetView) {
        this.swipeTargetView = swipeTargetView;
    }


    @Override
    public boolean setValue(String tag, Object o) {
        // o must be non-null.
        String value = o.toString();
        switch (tag) {
            case "swipeStyle":
                setSwipeStyle(value);
                break;
            case "loadMoreEnabled":
                // Boolean.parseBoolean gives true only for "true" in any case, so any other text,
                // such as "1", gives false.
                loadMoreEnabled = Boolean.parseBoolean(value);
                break;
            case "refreshEnabled":
                refreshEnabled = Boolean.parseBoolean(value);
                break;
            case "loadingDisallowRefresh":
                loadingDisallowRefresh = Boolean.parseBoolean(value);
                break;
            case "statusViewEnabled":
                statusViewEnabled = Boolean.parseBoolean(value);
                break;
            case "swipeTargetView":
                swipeTargetView = value;
                break;
            case "swipeFooterView":
                swipeFooterView = value;
                break;
            case "swipeHeaderView":
                swipeHeaderView = value;
                break;
            case "statusView":
                statusView = value;
                break;
            default:
                return BaseViewSuper.setValue(this, tag, o);
        }
        return true;
    }

    private SwipeHeaderView initSwipeHeaderView() {
        SwipeHeaderView header = new SwipeHeaderView(getContext());
        Cell cell = Manager.CellManager().findAndExecute(swipeHeaderView, business);
        // The cell's view description is built with the same business object, and the result is
        // wrapped as the header content.
        header.setContentView(ViewBuilder.buildView(business, cell.view).getView());
        return header;
    }

    private View initStatusView() {
        Cell cell = Manager.CellManager().findAndExecute(statusView, business);
        // The status cell must build a DataStatusView for this cast. It starts hidden until a
        // setStatus call.
        mDataStatusView = (DataStatusView) ViewBuilder.buildView(business, cell.view).getView();
        mDataStatusView.setStatusHide();
        return mDataStatusView;
    }

    private SwipeFooterView initSwipeFooterView() {
        SwipeFooterView footer = new SwipeFooterView(getContext());
        Cell cell = Manager.CellManager().findAndExecute(swipeFooterView, business);
        footer.setContentView(ViewBuilder.buildView(business, cell.view).getView());
        return footer;
    }

    private View initSwipeTargetView() {
        Cell cell = Manager.CellManager().findAndExecute(swipeTargetView, business);
        duiTargetView = ViewBuilder.buildView(business, cell.view);
        // buildView may give null, and in that case the layout gets no content view.
        if (duiTargetView != null) {
            return duiTargetView.getView();
        }
        return null;
    }
}
