/*
 * VideoView adapted to the ViewSuper interface: setValue, getValue and findView pass this view to
 * the matching BaseViewSuper helpers, init does nothing, and measuring takes its size from the
 * parent's measure specs alone.
 */
package com.solbelio.dui.customview.system;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.create.base.BaseViewSuper;

public class CustomVideoView extends VideoView implements ViewSuper {

    @Override
    public void init() {

    }

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 忽略视频尺寸，直接按父布局给出的尺寸铺满
        int width = getDefaultSize(0, widthMeasureSpec);
        // As for the width, getDefaultSize with 0 returns the spec's size for EXACTLY and AT_MOST
        // and 0 for UNSPECIFIED, so an AT_MOST 720 offer measures 720 whatever the video's own
        // size.
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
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
