package com.solbelio.dui.customview.recycler.adapter;

import com.solbelio.dui.customview.recycler.TlkgRecyclerView;

public class LoopAdapter extends DUIRecyclerViewAdapter {

    /**
     * The header and footer names are passed to the parent. The shown count and lookup do not
     * account for them.
     */
    public LoopAdapter(TlkgRecyclerView recyclerView, String[] viewNames, String topView, String footerView) {
        super(recyclerView, viewNames, topView, footerView);
    }

    @Override
    public int getItemCount() {
        // The count is effectively endless so scrolling never reaches an end. A non-null list with
        // no items reports 0.
        return data == null || data.size() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItemData(int position) {
        // Wraps the position onto the list. With 5 items, position 12 maps to index 2. An empty
        // list makes the modulo divide by zero.
        return data.get(position % data.size());
    }


}
