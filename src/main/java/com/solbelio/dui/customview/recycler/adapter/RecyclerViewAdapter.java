/*
 * Defines the adapter contract used by DUIRecyclerViewBaseAdapter: data access and mutation,
 * header, footer and item view names, and grid span sizes. It also holds an optional footer bind
 * listener, a lookup for a sort capability, and an interface for group position queries.
 */
package com.solbelio.dui.customview.recycler.adapter;

import android.support.v7.widget.RecyclerView;

import com.solbelio.dui.create.ViewSuper;

import java.util.List;

public abstract class RecyclerViewAdapter<T, HV extends  RecyclerView.ViewHolder> extends  RecyclerView.Adapter<HV>{

    public abstract List<T> getData();

    /**
     * Row count for data as the adapter lays it out, kept apart from getDataCount, which is the
     * size of the backing list.
     */
    public abstract int getDataItemAmount();

    public abstract int getDataCount();

    public abstract T getItemData(int position);

    public abstract void setData(List<T> newDatas);

    public abstract void insertedData(int index,List<T> insertdatas);

    public abstract void addItem(T adddata);

    public abstract void addItem(int index, T adddata) ;

    public abstract void clearData();

    public abstract void deleteItem(int index) ;

    public abstract void addData(List<T> adddata);

    public abstract void addData(int index, List<T> adddata);

    public abstract void setDataTypeSpanSize(int[] param);

    /**
     * No-op here; subclasses that build binders override it.
     */
    public void setBinderFactory(DUIRecyclerBinder.Factory binderFactory) {
    }

    public abstract void setItemViews(String[] viewNames);

    public abstract void setHeaderView(String headerView);

    public abstract void setFooterView(String footerView);

    public abstract void showFooter(boolean isShow, boolean isRfresh);

    public abstract void showHeader(boolean isShow, boolean isRfresh);

    /**
     * Null by default; DUIRecyclerViewBaseAdapter calls it while binding the footer, before the
     * binder's own footer hook.
     */
    protected FooterBindListener mFooterBindListener;

    public void setFooterBindListener(FooterBindListener listener) {
        mFooterBindListener = listener;
    }

    public FooterBindListener getFooterBindListener() {
        return mFooterBindListener;
    }

    public interface FooterBindListener {
        void onBindFooterView(DUIRecyclerBinder mBinder);
    }

    /**
     * Returns this adapter when a subclass implements ISortAdapter and null otherwise, so callers
     * must check for null.
     */
    public ISortAdapter getSortAdapter() {
        if (this instanceof ISortAdapter) {
            return (ISortAdapter) this;
        }
        return null;
    }

    public interface ISortAdapter{
        boolean closeSwipeView();

        void setSwipeViewClickAutoClose(boolean autoClose);

        void setLongPressDragEnabled(boolean enable);

        boolean isDragEnabled();

        void setDragEnabled(boolean dragEnabled);

        boolean isSwipeEnabled();

        void setSwipeEnabled(boolean swipeEnabled);
    }

   public interface GraoupAdapter {
        ViewSuper updateStickyView(int groupPosition);

        void onGroupSticky(int groupPosition);

        int getGroupPosition(int position);

        int getGroupEndPositionInList(int groupPosition);

        boolean positionIsGroup(int position);
    }

}
