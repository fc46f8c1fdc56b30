/*
 * Initializes the SwipeToLoadView with the business object once, on the first getView call, and
 * returns the parent's view unchanged; the viewGot flag stops later calls from running init again.
 */
package com.solbelio.dui.DUIView.view;

import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.swipeload.SwipeToLoadView;

public class DUISwipeToLoadView extends DUIView {
    public DUISwipeToLoadView(BusinessSuper business, View view, android.view.View el) {
        super(business, view, el);
    }

    @Override
    public android.view.View getView() {
        android.view.View view = super.getView();

        if (!viewGot) {
            viewGot = true;
            SwipeToLoadView item = (SwipeToLoadView) view;
            item.init(business);
        }
        return view;
    }

    private boolean viewGot = false;
}
