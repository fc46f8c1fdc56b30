/*
 * ViewPager that also acts as a ViewSuper. View lookup and key-based reads and writes go to
 * BaseViewSuper, except the key "isScrollable", which sets a flag that gates both touch handlers.
 */
package com.solbelio.dui.customview.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class TargetView extends ViewPager implements ViewSuper {

    boolean isScrollable=true;
    public TargetView(Context context) {
        super(context);
    }

    @Override
    public ViewSuper findView(String id) {
        return BaseViewSuper.findView(this,id) ;
    }

    @Override
    public void init() {

    }

    @Override
    public Object getValue(String key) {
        return BaseViewSuper.getValue(this,key);
    }

    @Override
    public boolean setValue(String key, Object value) {
        switch (key){
            // Boolean.parseBoolean accepts only "true", in any case; any other text turns
            // scrolling off.
            case "isScrollable":setScrollable(Boolean.parseBoolean(value.toString()));return true;
            default: return BaseViewSuper.setValue(this,key,value);
        }
    }

    public void setScrollable(boolean scrollable) {
        isScrollable = scrollable;
    }
    /**
     * With scrolling off, both handlers return false without reaching ViewPager, so swipes never
     * change the page while taps still reach the pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollable && super.onTouchEvent(ev);
    }


}
