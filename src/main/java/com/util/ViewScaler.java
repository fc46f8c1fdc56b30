/*
 * Resizes views in place by the ratio of the current screen width to the design width held by
 * ScreenAdapter. scaleViewTree walks a view tree parent first and scales each view's text size,
 * max width, margins, minimum size, padding and layout size. Every call multiplies the current
 * values, so a tree scaled twice changes size twice.
 */
package com.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class ViewScaler {
    private static ViewScaler instance;

    ViewScaler() {
    }

    /**
     * Reads the width in pixels from the default display, which follows the current orientation.
     */
    public static int getScreenWidth(Context activity) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static ViewScaler getInstance() {
        if (null == instance) {
            synchronized (ViewScaler.class) {
                if (null == instance)
                    instance = new ViewScaler();

            }
        }
        return instance;
    }

    /**
     * 设置view及其布局的尺寸，按窗口大小比例缩放
     */
    private void scaleViewLayout(View view) {
        if (null == view)
            return;

        Context ctx = view.getContext();
        if (view instanceof TextView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                ((TextView) view).setMaxWidth(scaleInt(((TextView) view).getMaxWidth(), view.getContext()));
            // The text size is truncated to whole pixels before scaling.
            setScaledTextSize((TextView) view, (int) ((TextView) view).getTextSize());
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Views without layout params, such as a root inflated with no parent, keep their margins,
        // padding, minimum and layout sizes unscaled; only the TextView sizing above applies to
        // them.
        if (layoutParams == null) {
            return;
        }

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            params.topMargin = scaleInt(params.topMargin, ctx);
            params.leftMargin = scaleInt(params.leftMargin, ctx);
            params.rightMargin = scaleInt(params.rightMargin, ctx);
            params.bottomMargin = scaleInt(params.bottomMargin, ctx);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setMinimumHeight(scaleInt(view.getMinimumHeight(), ctx));
            view.setMinimumWidth(scaleInt(view.getMinimumWidth(), ctx));
        }
        view.setPadding(scaleInt(view.getPaddingLeft(), ctx), scaleInt(view.getPaddingTop(), ctx), scaleInt(
                view.getPaddingRight(), ctx), scaleInt(view.getPaddingBottom(), ctx));

        layoutParams.width = scaleInt(layoutParams.width, ctx);
        layoutParams.height = scaleInt(layoutParams.height, ctx);
    }

    float scaleFloat(float v, Context ctx) {
        // Zero and negative values pass unchanged, which keeps MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) intact.
        if (v <= 0)
            return v;

        // Example: width 720, design 1080 and v 30 give 20. Before ScreenAdapter.init the width is
        // -1, so the product is negative and the result becomes 1.
        float scaled = ScreenAdapter.getScreenWidth() * v * 1.0f / ScreenAdapter.designWidth;
        if (scaled <= 0)
            scaled = 1;

        return scaled;
    }

    int scaleInt(int v, Context ctx) {
        // The int cast truncates, so small sizes can vanish: v 1 at 720/1080 gives 0.67 and then
        // 0.
        return v > 0 ? (int) scaleFloat(v, ctx) : v;
    }

    /**
     * 递归调整view树结点的布局
     *
     * @param view 可为null
     */
    void scaleViewTree(final View view) {
        if (view == null)
            return;

        // The parent is scaled first, then its children in index order.
        scaleViewLayout(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scaleViewTree(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * 设置字体大小
     */
    public void setScaledTextSize(TextView tv, int size) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleInt(size, tv.getContext()));
    }
}
