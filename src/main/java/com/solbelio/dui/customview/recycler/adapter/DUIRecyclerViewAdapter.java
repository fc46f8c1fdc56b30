/*
 * Plain recycler adapter with optional headers and a footer, counting its data items from the base
 * adapter's list.
 */
package com.solbelio.dui.customview.recycler.adapter;

import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

public class DUIRecyclerViewAdapter<T> extends DUIRecyclerViewBaseAdapter<T, DUIRecyclerViewBaseAdapter.DUIBaseViewHolder> {

    public DUIRecyclerViewAdapter(TlkgRecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Header and footer views are set after the base constructor, by id.
     */
    public DUIRecyclerViewAdapter(TlkgRecyclerView recyclerView, String[] headerViews, String container, String footerViewId) {
        super(recyclerView, headerViews);
        setHeaderView(container);
        setFooterView(footerViewId);
    }

    @Override
    public int getDataItemAmount() {
        // Returns 0 when the list is null.
        return data == null ? 0 : data.size();
    }

}
