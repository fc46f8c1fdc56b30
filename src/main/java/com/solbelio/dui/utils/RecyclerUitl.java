/*
 * Scroll helpers for a RecyclerView whose layout manager is a LinearLayoutManager. Any other
 * layout manager fails the cast with a ClassCastException.
 */
package com.solbelio.dui.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solbelio.dui.core.DUI;

public class RecyclerUitl {


    public static void movePositionToTop(int position, RecyclerView recyclerview) {
        // -1 is treated as "no position" and ignored. scrollToPositionWithOffset(position, 0) then
        // pins the item to the top edge, which scrollToPosition alone does not guarantee.
        if (position == -1) return;
        recyclerview.scrollToPosition(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Brings item n into view, with three cases depending on where n lies relative to the visible
     * range.
     */
    public static void moveToPosition(int n, RecyclerView mRecyclerView) {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        DUI.log("test1 " + firstItem + "," + lastItem);
        if (n <= firstItem) {
            // At or above the first visible item, the view jumps to n - 2, clamped at 0, so up to
            // two earlier items show above it.
            mRecyclerView.scrollToPosition(Math.max(0, n - 2));
        } else if (n <= lastItem) {
            // Attached children are indexed from the first visible item, so n - firstItem picks
            // n's view.
            View mView = mRecyclerView.getChildAt(n - firstItem);
            // dx and dy are the offset of the child's center from the RecyclerView's center. For
            // example, a child with left 300 and width 200 in a 1000-wide list gives 300 + 100 -
            // 500 = -100, so the list scrolls 100 px back and the item ends up centered.
            int dx = mView.getLeft() + mView.getWidth() / 2 - mRecyclerView.getWidth() / 2;
            int dy = mView.getTop() + mView.getHeight() / 2 - mRecyclerView.getHeight() / 2;
            mRecyclerView.smoothScrollBy(dx, dy);
        } else {
            // Below the visible range, the view jumps to n - 2 with no clamp.
            mRecyclerView.scrollToPosition(n - 2);
        }
    }

}
