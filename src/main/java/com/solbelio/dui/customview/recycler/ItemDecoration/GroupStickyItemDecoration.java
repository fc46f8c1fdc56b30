/*
 * Draws a pinned header for the group of the first visible item on top of a vertical
 * LinearLayoutManager list, after the superclass's own onDrawOver. The header view comes from a
 * RecyclerViewAdapter.GraoupAdapter and is fetched again only when the first visible item's group
 * changes. While the group is unchanged, the decoration finds that group's last item among the
 * children and pushes the header up as that item's bottom scrolls under it. The header is
 * measured, laid out and drawn by hand on each frame.
 */
package com.solbelio.dui.customview.recycler.ItemDecoration;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.recycler.adapter.RecyclerViewAdapter;

/**
 * 分组吸顶的分割线，在列表顶部绘制当前分组的吸顶视图
 */
public class GroupStickyItemDecoration extends DividerListItemDecoration {

    /**
     * -1 means no group is shown yet, so the first draw always fetches a header.
     */
    int groupPositionRecord=-1;
    ViewSuper stickyView;
    boolean recordInit;
    /**
     * Original tops of the header's direct children, recorded once on the first layout so each
     * shift is applied from those tops rather than piling up across frames.
     */
    int[] topRecord;
    public GroupStickyItemDecoration(RecyclerView recyclerView, int orientation, int dividerHeight,
                                       int dividerColor, int padingLeft, int paddingRight) {
        super(recyclerView, orientation, dividerHeight, dividerColor, padingLeft, paddingRight);
    }
    private void layoutChild(View view,int shift){
        if(view instanceof ViewGroup){
            ViewGroup group = (ViewGroup) view;
            int cc = group.getChildCount();
            if(topRecord==null){
                topRecord=new int[cc];
            }
            for (int i = 0; i < cc; i++) {
                View child = group.getChildAt(i);
                if(!recordInit){
                    topRecord[i]=child.getTop();
                }
                int top = topRecord[i] - shift;
                // Moves each child up by the shift, keeping its horizontal bounds and measured
                // height.
                child.layout(child.getLeft(),top , child.getRight(), top+child.getMeasuredHeight());
            }
            recordInit=true;
        }
    }
    private void measureChild(RecyclerView recyclerView,View child,int widthMeasureSpec,int heightMeasureSpec){

        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        // The parent's padding is subtracted from the exact parent size, so a MATCH_PARENT header
        // fills the space inside the list's padding.
        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
                lp.width
        );
        final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
                lp.height
        );
        child.measure(childWidthSpec, childHeightSpec);
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c,parent,state);
        if(!(parent.getLayoutManager() instanceof LinearLayoutManager)){
            return;
        }
        LinearLayoutManager layoutManager= (LinearLayoutManager)parent.getLayoutManager();
        //目前只支持LinearLayout
        int orientation = layoutManager.getOrientation();
        if(orientation!= LinearLayoutManager.VERTICAL){
            return;
        }
        if(parent.getAdapter()==null){
            return;
        }
        //必须是这key的adapter 什么都做不了
        if(!(parent.getAdapter() instanceof RecyclerViewAdapter.GraoupAdapter)){
            return;
        }
        RecyclerViewAdapter.GraoupAdapter adapter= (RecyclerViewAdapter.GraoupAdapter) parent.getAdapter();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if(firstVisibleItemPosition==-1){
            return;
        }
        int groupPosition = adapter.getGroupPosition(firstVisibleItemPosition);
        int offset=-1;
        // On a group change the offset stays -1, so the new header is drawn unshifted on that
        // frame and the adapter is told which group is now pinned.
        if(groupPositionRecord!=groupPosition){
            stickyView=adapter.updateStickyView(groupPosition);
            groupPositionRecord=groupPosition;
            adapter.onGroupSticky(groupPosition);
        }
        else {
            int cc = parent.getChildCount();
            for (int i = 0; i < cc; i++) {
                View child = parent.getChildAt(i);
                int endPosition = adapter.getGroupEndPositionInList(groupPosition);
                if(endPosition==parent.getChildAdapterPosition(child))
                {
                   // Bottom of the group's last item, measured from the list's top padding.
                   offset=child.getBottom()-parent.getPaddingTop();
                }
            }
        }

        if(stickyView!=null){
            measureChild(parent, (View) stickyView,
                    View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            int stickH = ((View) stickyView).getMeasuredHeight();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int top=parent.getPaddingTop();
            int bottom = top + stickH;
            int shift=0;
            // Push-up case: with no top padding, a header 40 high and the group's last item ending
            // at 30, the shift is 10 and the header spans -10 to 30, so its bottom meets the
            // item's bottom.
            if(offset!=-1 && (bottom - offset)>=0){
                shift=bottom-offset;
                bottom-=shift;
                top-=shift;
            }
            ((View) stickyView).layout(left, top, right, bottom);
            ((View) stickyView).scrollTo(parent.getPaddingLeft(),top);
            // The children are shifted as well, because the header's own layout call does not move
            // them.
            layoutChild((View) stickyView,shift);
            ((View) stickyView).draw(c);
        }
    }
}
