package com.solbelio.dui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions for the size formulas, plus the navigation bar, status bar
 * and soft keyboard state that MainActivity tracks on each layout pass.
 */
public class ScreenUitls {
    /** Cached screen height in px; -1 (or 0) means it must be measured again. */
    public static int heightPixels = -1;
    public static boolean showNavigationBar;
    public static boolean showKeyboard;
    public static boolean fullScreenFinish;
    public static boolean hasNotchScreen;
    private static int keyboardHeight;
    private static int cacheKeyboardHeight;
    private static boolean statusBarVisible = true;

    public static int getWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMinScreenSide(Context context) {
        return Math.min(getWidthPx(context), context.getResources().getDisplayMetrics().heightPixels);
    }

    public static int getHeightPx(Context context) {
        if (heightPixels <= 0) {
            heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        }
        return heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // DrawTask's field initialisers call this before their context is set: the system metrics then
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, (context == null ? android.content.res.Resources.getSystem() : context.getResources()).getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int pt2px(Context context, float pt) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, pt, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isStatusBarVisible() {
        return statusBarVisible;
    }

    /** Hides (true) or shows (false) the status bar for the window holding view. */
    public static void fullScreen(boolean fullScreen, View view) {
        if (view == null) {
            return;
        }
        int flags = view.getSystemUiVisibility();
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        view.setSystemUiVisibility(flags);
        statusBarVisible = !fullScreen;
    }

    /** Whether the navigation bar takes room: the real screen is taller than the usable one. */
    public static boolean checkNavigationBarShow(Activity activity, Window window) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(usable);
        return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0;
    }

    /**
     * Measures the keyboard as the part of the screen below the window's visible frame; it counts
     * as shown when that is more than a quarter of the screen.
     */
    public static boolean checkKeyboardShow(Window window) {
        View decor = window.getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int screen = decor.getRootView().getHeight();
        int covered = screen - visible.bottom;
        if (showNavigationBar) {
            covered -= getNavigationBarHeight(decor.getContext());
        }
        boolean shown = screen > 0 && covered > screen / 4;
        keyboardHeight = shown ? covered : 0;
        if (shown) {
            cacheKeyboardHeight = covered;
        }
        return shown;
    }

    public static int getKeyboardHeight() {
        return keyboardHeight;
    }

    public static int getCacheKeyboardHeight() {
        return cacheKeyboardHeight;
    }

    public static void updateCacheKeyboardHeight(int height) {
        cacheKeyboardHeight = height;
    }
}
