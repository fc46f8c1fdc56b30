package com.solbelio.dui.customview.recycler.ItemDecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solbelio.dui.customview.recycler.adapter.RecyclerViewAdapter;

/**
 * 分割线
 */
public class DividerListItemDecoration extends DUIRecyclerViewItemDecoration {
    /**
     * Insets applied only to the horizontal lines drawn in vertical lists.
     */
    private int                     paddingLeft, paddingRight;
    private boolean                 keepLast = true;
    private boolean                 keepGroup = false;
    private boolean                 checkGroup= false;
    private RecyclerViewAdapter.GraoupAdapter groupAdapter;
    /**
     * Not read by any shown code.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private int mOrientation;

    public DividerListItemDecoration( RecyclerView recyclerView,int orientation,int dividerHeight,int dividerColor,int padingLeft,int paddingRight) {
        super(recyclerView,dividerHeight,dividerColor);
        // Only the two LinearLayoutManager orientations are accepted; anything else throws at
        // construction.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        setPadding(padingLeft, paddingRight);
    }
    /**
     * Runs once, after the first draw with an adapter set; an adapter set or swapped later is not
     * picked up. With keepGroup set no group adapter is stored, so group rows get lines too.
     */
    private void checkGroup(RecyclerView recyclerView){
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            if (!keepGroup && adapter instanceof RecyclerViewAdapter.GraoupAdapter) {
                groupAdapter = (RecyclerViewAdapter.GraoupAdapter) adapter;
            }
            checkGroup=true;
        }
    }
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + paddingLeft;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - paddingRight;
        final int childCount = parent.getChildCount();
        // Without keepLast the last visible child gets no line, which only matches the list end
        // when it is scrolled to the bottom.
        int total=keepLast?childCount:childCount-1;
        for (int i = 0; i < total; i++) {
            final View child = parent.getChildAt(i);
            // Group header rows draw no line, but getItemOffsets still reserves the space below
            // them.
            if(isSkip(parent,child))
                continue;
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }

    /**
     * Column lines span the parent's full padded height and take no group skipping or side insets.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        int total=keepLast?childCount:childCount-1;
        for (int i = 0; i < total; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight ;
            if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
    private boolean isSkip(RecyclerView parent,View view){
        if(groupAdapter==null)
            return false;
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        return groupAdapter.positionIsGroup(childAdapterPosition);
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int height = this.mDividerHeight;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item, including the last, reserves a divider's space whatever keepLast is.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(!checkGroup){
            checkGroup(parent);
        }
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
    public void setKeepGroup(boolean keepGroup) {
        this.keepGroup = keepGroup;
    }
    public void setKeepLast(boolean keepLast) {
        this.keepLast = keepLast;
    }
    public void setPadding(int padingLeft,int paddingRight){
        paddingLeft=padingLeft;
        this.paddingRight=paddingRight;
    }
}
