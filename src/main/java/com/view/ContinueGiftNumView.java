package com.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The smaller count of the secondary row of a repeated gift (the number given per send).
 */
public class ContinueGiftNumView extends GiftNumView {

    public ContinueGiftNumView(Context context) {
        super(context);
    }

    public ContinueGiftNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int digitSize() {
        return 18;
    }
}
