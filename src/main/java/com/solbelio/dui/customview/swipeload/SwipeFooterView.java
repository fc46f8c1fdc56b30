/*
 * Load-more footer in which each lifecycle hook first runs the SwipeLoadMoreFooterLayout behaviour
 * and then notifies an optional FooterViewCallBack. Outside code can therefore react to the footer
 * state while its own view is shown through setContentView. onLoadMore is reported as
 * onFooterRefresh. With no callback set, each hook only runs the superclass behaviour.
 */
package com.solbelio.dui.customview.swipeload;

import android.content.Context;
import android.view.View;

import com.solbelio.dui.customview.swipeload.core.SwipeLoadMoreFooterLayout;

public class SwipeFooterView extends SwipeLoadMoreFooterLayout {

    public SwipeFooterView(Context context) {
        super(context);
    }

    /**
     * Each method matches one footer hook. onFooterMove gets the scrolled distance and flags from
     * onMove unchanged.
     */
    public interface FooterViewCallBack {
        void onFooterComplete();

        void onFooterRefresh();

        void onFooterMove(int y, boolean isComplete, boolean automatic);

        void onFooterPrepare();

        void onFooterRelease();

        void onFooterReset();
    }

    @Override
    public void onComplete() {
        super.onComplete();
        if (null != mFooterViewCallBack) {
            mFooterViewCallBack.onFooterComplete();
        }
    }

    @Override
    public void onLoadMore() {
        // Calling the superclass first means the callback sees the footer after the layout has
        // updated its own state.
        super.onLoadMore();
        if (null != mFooterViewCallBack) {
            mFooterViewCallBack.onFooterRefresh();
        }
    }

    @Override
    public void onMove(int yScropped, boolean isComplete, boolean automatic) {
        // Every move is forwarded, including moves after completion. The header version filters
        // those out.
        super.onMove(yScropped, isComplete, automatic);
        if (null != mFooterViewCallBack) {
            mFooterViewCallBack.onFooterMove(yScropped, isComplete, automatic);
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (null != mFooterViewCallBack) {
            mFooterViewCallBack.onFooterPrepare();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (null != mFooterViewCallBack) {
            mFooterViewCallBack.onFooterRelease();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (null != mFooterViewCallBack) {
            mFooterViewCallBack.onFooterReset();
        }
    }

    public void setContentView(View mFooterView) {
        addView(mFooterView);
    }

    /**
     * Public, so it can also be assigned directly. When it is null, the hooks send no
     * notifications.
     */
    public FooterViewCallBack mFooterViewCallBack;

    public void setFooterViewCallBack(FooterViewCallBack fooViewCallBack) {
        this.mFooterViewCallBack = fooViewCallBack;
    }
}
