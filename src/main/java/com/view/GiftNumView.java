/*
 * Shows a count as a row of images. setGiftNum clears the row, adds a multiply sign at two thirds
 * of the digit size, then one square image per decimal digit; digitSize is the hook that
 * subclasses such as ContinueGiftNumView override.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.spine.animation.R;

/**
 * Gift count drawn as images: a multiply sign followed by one image per decimal digit.
 */
public class GiftNumView extends LinearLayout {

    /**
     * Indexed by digit value, so entry i must be the image for digit i.
     */
    private static final int[] DIGITS = {R.drawable.k40_zb_lw_0, R.drawable.k40_zb_lw_1, R.drawable.k40_zb_lw_2,
            R.drawable.k40_zb_lw_3, R.drawable.k40_zb_lw_4, R.drawable.k40_zb_lw_5, R.drawable.k40_zb_lw_6,
            R.drawable.k40_zb_lw_7, R.drawable.k40_zb_lw_8, R.drawable.k40_zb_lw_9};

    public GiftNumView(Context context) {
        this(context, null);
    }

    public GiftNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Height of one digit in dp.
     */
    protected int digitSize() {
        return 30;
    }

    public void setGiftNum(long num) {
        removeAllViews();
        // Converts dp to pixels: 30 dp at density 3 gives 90 px digits and a 60 px sign.
        int size = (int) (digitSize() * getResources().getDisplayMetrics().density);
        addImage(R.drawable.k40_zb_lw_x, size * 2 / 3);
        // Negative counts show as 0; 1314 adds images for 1, 3, 1 and 4 in that order.
        String digits = String.valueOf(Math.max(0, num));
        for (int i = 0; i < digits.length(); i++) {
            addImage(DIGITS[digits.charAt(i) - '0'], size);
        }
    }

    private void addImage(int resId, int size) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(image, new LayoutParams(size, size));
    }
}
