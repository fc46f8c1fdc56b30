/*
 * AppCompatSpinner wrapped in the ViewSuper interface: setValue, getValue and findView pass this
 * view to the matching BaseViewSuper helpers, and init does nothing.
 */
package com.solbelio.dui.customview.system;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class TlkgSpinner extends AppCompatSpinner implements ViewSuper {

    /**
     * Only a Context constructor is declared, so LayoutInflater cannot create this view from XML.
     */
    public TlkgSpinner(Context context) {
        super(context);
    }

    @Override
    public void init() {

    }

    @Override
    public boolean setValue(String name, Object value) {
        return BaseViewSuper.setValue(this, name, value);
    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this, key);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this, id);
    }
}
