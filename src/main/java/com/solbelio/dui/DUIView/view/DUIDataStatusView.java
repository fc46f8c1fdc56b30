/*
 * On the first getView call, after the parent has built or wrapped the view, initializes the
 * DataStatusView once with its child found under the id data_status_view_child_root.
 */
package com.solbelio.dui.DUIView.view;

import com.solbelio.dui.DUIView.DUIAbsoluteLayout;
import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.DataStatusView;

public class DUIDataStatusView extends DUIAbsoluteLayout {
    public DUIDataStatusView(BusinessSuper business, View view, android.view.View el) {
        super(business, view, el);
    }

    @Override
    public android.view.View getView() {
        android.view.View view = super.getView();

        if (!viewGot) {
            viewGot = true;
            // Uses the field this.view, not the returned view, which may be the scroll wrapper.
            DataStatusView item = (DataStatusView) this.view;
            item.init(((ViewSuper)this.view).findView("data_status_view_child_root"));
        }
        return view;
    }

    private boolean viewGot = false;
}
