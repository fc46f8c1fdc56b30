/*
 * A TextView that takes part in the ViewSuper tag interface by passing findView, getValue and
 * setValue straight to BaseTextViewSuper; init does nothing.
 */
package com.solbelio.dui.customview.text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

import com.solbelio.dui.create.ViewSuper;

public class TlkgTextView extends AppCompatTextView implements ViewSuper {

    public TlkgTextView(Context context) {
        super(context);
    }

    @Override
    public ViewSuper findView(String tag) {
        return BaseTextViewSuper.findView(this, tag);
    }

    @Override
    public Object getValue(String tag) {
        return BaseTextViewSuper.getValue(this, tag);
    }

    @Override
    public void init() {
    }

    @Override
    public boolean setValue(String tag, Object value) {
        return BaseTextViewSuper.setValue(this, tag, value);
    }
}
