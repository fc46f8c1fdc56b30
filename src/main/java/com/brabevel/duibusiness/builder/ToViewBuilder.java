/*
 * Adapts the static ToView.toView helper to the ToViewListener interface, passing each call's
 * BusinessSuper and ToviewModel through unchanged.
 */
package com.brabevel.duibusiness.builder;

import com.business.ToViewListener;
import com.solbelio.dui.business.BusinessSuper;
import com.brabevel.duibusiness.utils.ToView;
import com.brabevel.net.business.toview.ToviewModel;

public class ToViewBuilder implements ToViewListener {

    @Override
    public void toView(BusinessSuper bs, ToviewModel toviewModel) {
        ToView.toView(bs, toviewModel);
    }
}
