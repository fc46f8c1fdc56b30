/*
 * NestedScrollView adapted to the ViewSuper interface, with three constructors passed straight to
 * the superclass. setValue, getValue and findView hand this view to the matching BaseViewSuper
 * helpers, and init does nothing.
 */
package com.solbelio.dui.customview.system;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class TlkgNestedScrollView extends NestedScrollView implements ViewSuper {

    boolean isCanTouchScroll = true;

    public TlkgNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public TlkgNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TlkgNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
    }

    /**
     * No keys are handled here; every name goes straight to BaseViewSuper.
     */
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
