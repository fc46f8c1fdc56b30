/*
 * Grid divider decoration that reserves space around each cell in getItemOffsets and paints
 * ColorDrawable strips in onDraw. Both use the GridLayoutManager's span lookup to find first and
 * last rows and columns. The first row gets startOffset above, the last row gets endOffset below,
 * and every other row gets one divider thickness below. The constructor reads the layout manager
 * and computes columnOffset once, so the grid layout manager must already be set on the
 * RecyclerView when this is built.
 */
package com.solbelio.dui.customview.recycler.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerGridItemDecoration extends DUIRecyclerViewItemDecoration {

    private GridLayoutManager layoutManager;
    int                       columnOffset = 0;
    int                       spanCount    = 0;
    private Drawable mDivider;
    private RecyclerView  mView;

    //注意传入正确的GirdlayoutManager
    public DividerGridItemDecoration(RecyclerView recyclerView, int dividerHeight,
                                     int dividerColor) {
        super(recyclerView, dividerHeight, dividerColor);
        mView = recyclerView;
        // Throws ClassCastException if the manager is not a GridLayoutManager; with no manager
        // set, the next line throws NullPointerException.
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        mDivider = new ColorDrawable(dividerColor);
        spanCount = layoutManager.getSpanCount();
        // Spreads the (n-1) gaps per row over n cells, so each cell reserves h*(n-1)/n
        // horizontally; for h=6 and n=3 that is 4.
        columnOffset = mDividerHeight * (spanCount - 1) / layoutManager.getSpanCount();
        // A single-span grid would get 0 from the formula, so a horizontal one reserves the full
        // thickness instead.
        if (spanCount == 1 && layoutManager.getOrientation() == GridLayoutManager.HORIZONTAL) {
            columnOffset = mDividerHeight;
        }
    }

    private boolean isFirstColumn(int pos) {
        return layoutManager.getSpanSizeLookup().getSpanIndex(pos, layoutManager.getSpanCount())
                == 0;
    }

    private boolean isFirstRow(int pos) {
        // A position of at least spanCount is treated as past the first row without querying the
        // lookup.
        if (pos >= layoutManager.getSpanCount()) {
            return false;
        }
        return layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, layoutManager.getSpanCount())
                == 0;
    }

    private boolean isLastColum(int pos) {
        int spanCount = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // A cell is last when its span index plus its span size fills the row; with 3 spans, index
        // 1 and size 2 give 3.
        return spanSizeLookup.getSpanIndex(pos, spanCount) + spanSizeLookup.getSpanSize(pos)
                == spanCount;
    }

    private boolean isLastRaw(int pos) {
        int spanCount = layoutManager.getSpanCount();
        int total = mView.getAdapter().getItemCount();
        // An item more than spanCount positions from the end is treated as outside the last row;
        // otherwise its span group is compared with that of the final item.
        if (total - pos > spanCount) {
            return false;
        }
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        return spanSizeLookup.getSpanGroupIndex(total - 1, spanCount) == spanSizeLookup
                .getSpanGroupIndex(pos, spanCount);
    }

    public void drawHorizontalBottom(Canvas c, View view, RecyclerView.LayoutParams params) {
        int left = view.getLeft() - params.leftMargin;
        // The strip is widened by one thickness to the right, so it also covers the corner where
        // it meets the vertical strip drawn at the cell's right edge.
        int right = view.getRight() + params.rightMargin + mDividerHeight;
        int top = view.getBottom() + params.bottomMargin;
        int bottom = top + mDividerHeight;
        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
    }

    public void drawHorizontalTop(Canvas c, View view, RecyclerView.LayoutParams params) {
        int left = view.getLeft() - params.leftMargin;
        int right = view.getRight() + params.rightMargin + mDividerHeight;
        // Mirror of drawHorizontalBottom, placed directly above the cell's top margin.
        int top = view.getTop() - params.topMargin - mDividerHeight;
        int bottom = top + mDividerHeight;
        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
    }

    public void drawVerticalLeft(Canvas c, View view, RecyclerView.LayoutParams params) {
        int top = view.getTop() - params.topMargin;
        int bottom = view.getBottom() + params.bottomMargin;
        // Placed just left of the left margin, inside the space the left offset reserves.
        int left = view.getLeft() - params.leftMargin - mDividerHeight;
        int right = left + mDividerHeight;
        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
    }

    public void drawVerticalRight(Canvas c, View v, RecyclerView.LayoutParams param) {
        int top = v.getTop() - param.topMargin;
        int bottom = v.getBottom() + param.bottomMargin;
        // Starts at the right margin edge and fills the space reserved by the right offset.
        int left = v.getRight() + param.rightMargin;
        int right = left + mDividerHeight;
        mDivider.setBounds(left, top, right, bottom);
        mDivider.draw(c);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int left = 0;
        int right = 0;
        int bottom = 0;
        int top = 0;
        int height = this.mDividerHeight;
        int pos = itemPosition;
        if (isFirstRow(pos)) {
            top = startOffset;
            bottom = isLastRaw(pos) ? endOffset : height;
        }
        else if (isLastRaw(pos)) {
            bottom = endOffset;
        }
        else {
            bottom = height;
        }
        // A first-column cell that also ends the row spans the whole width, so it gets no side
        // offsets.
        if (isFirstColumn(pos)) {
            if (!isLastColum(pos)) {
                right = columnOffset;
                left = 0;
            }
            else {
                right = 0;
            }
        }
        else {
            int spanCount = layoutManager.getSpanCount();
            int nowIndex = layoutManager.getSpanSizeLookup().getSpanIndex(pos, spanCount);
            // The left inset grows by this step per span index while the right inset shrinks, so
            // each gap sums to one thickness; for h=6 and n=3 the step is 2, giving (0,4), (2,2)
            // and (4,0) for the three columns.
            int centerOffset = height * (1 - spanCount) / spanCount + height;
            left = centerOffset * nowIndex;
            right = columnOffset - left;
        }
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The layout position matches what getItemOffsets received during layout, even while
            // adapter updates are pending.
            int pos = param.getViewLayoutPosition();
            //判断是否是最后几个
            if (!isLastRaw(pos)) {
                drawHorizontalBottom(c, view, param);
            }

            if (!isLastColum(pos)) {
                drawVerticalRight(c, view, param);
            }
        }
    }

    @Override
    public void setDividerColor(int color) {
        super.setDividerColor(color);
        // Drawing uses mDivider rather than the inherited Paint, so the drawable is rebuilt to
        // pick up the new color.
        mDivider=new ColorDrawable(color);
    }
}
