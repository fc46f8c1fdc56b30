/*
 * Hides or shows the soft keyboard for a BusinessSuper through the system InputMethodManager. hide
 * closes it against the decor view's window token and does nothing when the business object or its
 * decor view is missing. hide2 and show instead toggle the keyboard's current state.
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solbelio.dui.business.BusinessSuper;

public class InputUtil {
    /**
     * Read only by hide2; nothing in this class sets it.
     */
    public static boolean isKeyboardShow;

    public static void hide(BusinessSuper businessSuper) {
        if (businessSuper != null && businessSuper.getDecorView() != null) {
            View decorView = businessSuper.getDecorView();
            InputMethodManager inputMethodManager = (InputMethodManager) decorView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
            }
        }
    }

    public static void hide2(BusinessSuper businessSuper) {
        if (isKeyboardShow) {
            InputMethodManager imm = (InputMethodManager) businessSuper.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, 0);
        }
    }


    /**
     * toggleSoftInput flips the current state, so calling show while the keyboard is already
     * visible hides it.
     */
    public static void show(BusinessSuper businessSuper) {
        InputMethodManager imm = (InputMethodManager) businessSuper.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 0);
    }
}
