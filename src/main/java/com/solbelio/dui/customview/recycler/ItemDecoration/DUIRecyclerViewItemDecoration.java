/*
 * Base RecyclerView decoration holding the divider state its subclasses read: a thickness in
 * pixels (2 until the constructor overwrites it), an anti-aliased fill Paint in the divider color,
 * and start and end offsets that can be changed after construction.
 */
package com.solbelio.dui.customview.recycler.ItemDecoration;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;

public class DUIRecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    protected int     mDividerHeight=2;
    protected Paint   mPaint;
    /**
     * Zero unless set; subclasses apply it before the first row or column.
     */
    protected int     startOffset;
    protected int     endOffset;

    public DUIRecyclerViewItemDecoration(RecyclerView view, int dividerHeight, int dividerColor) {
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDividerColor(int color) {
        if(mPaint!=null)
            mPaint.setColor(color);
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
    }

    public void setEndOffset(int end) {
        endOffset = end;
    }

    public void setStartOffset(int start) {
        startOffset = start;
    }
}
