/*
 * Pull-to-refresh header in which each SwipeRefreshHeaderLayout hook runs the superclass behaviour
 * first and then notifies an optional HeaderViewCallBack. Outside code can animate the content
 * view added through setContentView. Move events are forwarded only while the refresh is not
 * complete, so the callback does not see the header scrolling back after completion.
 */
package com.solbelio.dui.customview.swipeload;

import android.content.Context;
import android.view.View;

import com.solbelio.dui.customview.swipeload.core.SwipeRefreshHeaderLayout;

public class SwipeHeaderView extends SwipeRefreshHeaderLayout {

    @Override
    public void onComplete() {
        super.onComplete();
        if (null != mHeaderViewCallBack) {
            mHeaderViewCallBack.onHeaderComplete();
        }
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        super.onMove(yScrolled, isComplete, automatic);
        // With isComplete true, moves are dropped. Because of this filter, onHeaderMove always
        // receives isComplete as false.
        if (null != mHeaderViewCallBack && !isComplete) {
            mHeaderViewCallBack.onHeaderMove(yScrolled, isComplete, automatic);
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (null != mHeaderViewCallBack) {
            mHeaderViewCallBack.onHeaderPrepare();
        }
    }

    @Override
    public void onRefresh() {
        // The superclass runs first so its refresh state is in place before the callback reacts.
        super.onRefresh();
        if (null != mHeaderViewCallBack) {
            mHeaderViewCallBack.onHeaderRefresh();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (null != mHeaderViewCallBack) {
            mHeaderViewCallBack.onHeaderRelease();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (null != mHeaderViewCallBack) {
            mHeaderViewCallBack.onHeaderReset();
        }
    }

    public SwipeHeaderView(Context context) {
        super(context);
    }

    public void setContentView(View mHeaderView) {
        addView(mHeaderView);
    }

    /**
     * When null, every hook only runs the superclass behaviour.
     */
    private HeaderViewCallBack mHeaderViewCallBack;

    public void setHeaderViewCallBack(HeaderViewCallBack callBack) {
        this.mHeaderViewCallBack = callBack;
    }

    /**
     * Each method matches one header hook. onHeaderMove receives the scrolled distance from
     * onMove.
     */
    public interface HeaderViewCallBack {
        void onHeaderComplete();

        void onHeaderRefresh();

        void onHeaderMove(int y, boolean isComplete, boolean automatic);

        void onHeaderPrepare();

        void onHeaderRelease();

        void onHeaderReset();
    }

}
