/*
 * Shows one shared loading popup over the top fragment's activity and keeps it up while a
 * reference count, MainActivity.dialogNumber, stays above zero. show(number) builds the popup
 * lazily through init, displays it only when the count is 0, then adds number. close subtracts one
 * and, once the count reaches 0, dismisses the popup and drops the static business, popup and view
 * so the next show rebuilds them. Example: show(), show(), close() leaves the count at 1 and the
 * popup visible; a second close() hides it.
 */
package com.brabevel.duibusiness.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.solbelio.dui.MainActivity;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.Cell;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.core.base.BaseFragment;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.base.DUIView;
import com.solbelio.dui.customview.NBitmapView.NBitmapView;
import com.solbelio.dui.manager.base.Manager;

public class LoadingDialog {
    private static BusinessSuper business;
    private static PopupWindow popWnd;
    private static NBitmapView loaddingView;

    /**
     * Extra close calls are clamped at 0, so a following show(1) starts again from 0 and displays
     * the popup.
     */
    public static synchronized void close() {
        MainActivity.dialogNumber.getAndAdd(-1);
        if (MainActivity.dialogNumber.get() < 0) {
            MainActivity.dialogNumber.set(0);
        }
        if (MainActivity.dialogNumber.get() == 0) {
            if (popWnd != null && popWnd.isShowing()) popWnd.dismiss();
            business = null;
            popWnd = null;
            loaddingView = null;
        }
    }

    /**
     * Builds the loading view from the loading_dialog cell against the top fragment's activity;
     * with no top fragment or activity, business is left null and show returns without touching
     * the count.
     */
    private static void init() {

        business = new BusinessSuper();
        BaseFragment fragmetn = DUIFragmentManager.get().getTopFragment();
        if (fragmetn == null || fragmetn.getActivity() == null) {
            business = null;
            return;
        }
        business.setContext(fragmetn.getActivity());
        business.setModelId("loading_dialog", "loading_dialog");

        Cell cell = Manager.CellManager().findAndExecute("@cell/loading_dialog_cell", business);

        DUIView currentView = ViewBuilder.buildView(business, cell.view);
        business.setDecorView(currentView.view);

        loaddingView = (NBitmapView) business.findView("loaddingView");

        View view = currentView.getView();

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
                    // Returning true marks the back key as handled by this view, so it is not
                    // passed on.
                    return true;
                }
                return false;
            }
        });
        popWnd = new PopupWindow(view);
        popWnd.setWidth(SizeFormula.size(business.getContext(), currentView.data.style.get("w")));
        popWnd.setHeight(SizeFormula.size(business.getContext(), currentView.data.style.get("h")));
        popWnd.setBackgroundDrawable(new ColorDrawable(0xff0000));
        popWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, including one not made by close, resets the count to 0 so the
                // next show displays the popup again.
                MainActivity.dialogNumber.set(0);
            }
        });
        popWnd.setFocusable(false);
        popWnd.setOutsideTouchable(false);
    }

    public static void show() {
        show(1);
    }

    public static synchronized void show(int number) {
        if ((business == null) || (popWnd == null) || (loaddingView == null)) {
            init();
        }

        if (business == null) {
            return;
        }

        if (MainActivity.dialogNumber.get() == 0) {
            if (DUIFragmentManager.get().getTopFragment() != null && DUIFragmentManager.get().getTopFragment().getActivity() != null && DUIFragmentManager.get().getTopFragment().getActivity().getWindow() != null) {
                popWnd.showAtLocation(DUIFragmentManager.get().getTopFragment().getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }

        // The count is added after the display check, so only a call that finds it at 0 opens the
        // popup; show(3) needs three close calls before the popup hides.
        MainActivity.dialogNumber.getAndAdd(number);
    }
}
