/*
 * A Button that takes the same text attribute keys as any TextView here, by passing findView,
 * getValue and setValue to BaseTextViewSuper's static helpers; init does nothing.
 */
package com.solbelio.dui.customview.text;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;

import com.solbelio.dui.create.ViewSuper;

public class TlkgButton extends AppCompatButton implements ViewSuper {

    public TlkgButton(Context context) {
        super(context);
    }

    @Override
    public ViewSuper findView(String viewId) {
        return BaseTextViewSuper.findView(this, viewId);
    }

    @Override
    public Object getValue(String key) {
        return BaseTextViewSuper.getValue(this, key);
    }

    @Override
    public void init() {

    }

    @Override
    public boolean setValue(String key, Object value) {
        return BaseTextViewSuper.setValue(this, key, value);
    }
}
