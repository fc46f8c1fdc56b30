/*
 * ConstraintLayout exposed through ViewSuper that can enforce a minimum height: a positive
 * fixedHeight, set directly or through setValue("fixedHeight", ...), replaces any smaller height
 * spec before the normal measure pass, while other keys and lookups go to BaseViewSuper.
 */
package com.solbelio.dui.customview.system;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;

import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class TlkgLayout extends ConstraintLayout implements ViewSuper {

    /**
     * 0 by default, which turns the check off; any positive value acts as a floor on the measured
     * height.
     */
    private int fixedHeight;

    public TlkgLayout(Context context) {
        super(context);
    }

    public TlkgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TlkgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight > 0) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: fixedHeight 300 with a parent offering 200 measures at EXACTLY 300, while
            // an offer of 400 keeps the parent's spec unchanged.
            if (fixedHeight > height) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    @Override
    public boolean setValue(String name, Object value) {
        switch (name) {
            case "fixedHeight":
                // The value is converted from its string form by SizeFormula.size, and returning
                // true keeps this key away from BaseViewSuper.
                setFixedHeight(SizeFormula.size(getContext(), value.toString()));
                return true;
        }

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
