package com.solbelio.dui.customview.recycler;

import android.content.Context;

/**
 * Recycler view of the looping banner (see banner.BannerScaleHelper), which tells it each page
 * that settles in the centre; the page is kept as its "current" value.
 */
public class BannerRecyclerView extends TlkgRecyclerView {

    private int selectedPage;

    public BannerRecyclerView(Context context) {
        super(context);
    }

    public void dispatchOnPageSelected(int position) {
        selectedPage = position;
    }

    @Override
    public Object getValue(String attr) {
        if ("current".equals(attr)) {
            return selectedPage;
        }
        return super.getValue(attr);
    }
}
