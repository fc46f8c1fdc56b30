/*
 * Adds a one-time TransformView initialization with the business object on the first getView call.
 * It also drops null or empty values before they reach the parent's setValue.
 */
package com.solbelio.dui.DUIView.view;

import android.text.TextUtils;

import com.solbelio.dui.bean.View;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.TransformView;

public class DUITransformView extends DUIView {
    public DUITransformView(BusinessSuper business, View view, android.view.View el) {
        super(business, view, el);
    }

    @Override
    public android.view.View getView() {
        android.view.View view = super.getView();
        if (!viewGot) {
            viewGot = true;
            TransformView item = (TransformView) view;
            item.init(business);
        }
        return view;
    }

    private boolean viewGot = false;

    @Override
    public void setValue(String appName, String value) {
        // TextUtils.isEmpty treats null and "" alike, so neither reaches the parent.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        super.setValue(appName, value);
    }

    @Override
    public String getValue(String appName) {
        // Delegates unchanged to the parent.
        return super.getValue(appName);
    }
}
