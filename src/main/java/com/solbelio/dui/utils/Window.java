/*
 * Opens configured windows either as an AlertDialog (openWindow) or a PopupWindow (openPop), and
 * forwards page navigation to DUIFragmentManager. Both opening paths look the window definition up
 * by id, build its view through ViewBuilder for a business object whose parent is the nearest
 * MODE_NORMAL ancestor, size and place it from the definition's style map, register it under the
 * "common" group, and add the business to the root's dialog or popup list. The business gets
 * preShow before display, postShow after registration and completeShow when its view attaches.
 * Cancelling a dialog or dismissing a popup runs onClose and unregisters it. Most entry points
 * pass through isSame, whose shared lastId and lastTime drop a repeat of the same id within 500
 * ms; back and backWithParams read the same fields to swallow a quick back press.
 */
package com.solbelio.dui.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.solbelio.dui.R;
import com.solbelio.dui._interface.CallBack;
import com.solbelio.dui.assistant.SizeFormula;
import com.solbelio.dui.bean.Model;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.core.DUI;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewBuilder;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.function.Function;
import com.solbelio.dui.manager.base.Manager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class Window {
    public static void openWindow(BusinessSuper business, String id) {
        openWindow(business, id, null);
    }

    public static void openWindow(BusinessSuper business, String id, BusinessSuper lua) {
        openWindow(business, id, lua, null);
    }

    public static void openWindow(BusinessSuper local, final String id, BusinessSuper lua, Bundle bundle) {
        // isSame runs before any other check, so even a call that fails later still records id and
        // time, and a second call with the same id within 500 ms is dropped.
        if (isSame(id)) return;
        if (local == null) {
            return;
        }
        // The dialog is attached to the nearest ancestor in MODE_NORMAL, not to the caller, so a
        // window opened from inside a popup or dialog is tracked on the root page business.
        final BusinessSuper finalLocal = getRoot(local);
        if (finalLocal == null) {
            return;
        }
        // The definition found here supplies the business name, cancelable flag and style map used
        // below; null is passed as the business because none exists yet.
        com.solbelio.dui.bean.Window window = Manager.WindowManager().findAndExecute(id, null);

        // When the caller gives no business, one is created from the definition's business name,
        // and a bare BusinessSuper is the fallback so the later calls always have a target.
        if (lua == null) {
            lua = Function.createLocal(finalLocal.getContext(), window.business);
        }
        if (lua == null) {
            lua = new BusinessSuper();
        }
        // The context comes from the top fragment, not from finalLocal, so the dialog is built
        // against the currently visible page.
        lua.setContext(DUIFragmentManager.get().getTopFragment().getContext());
        lua.setModelId(id, id);
        lua.parentBusiness = finalLocal;
        lua.isDialog(null);
        // The view is built before setDecorView and preShow, so preShow can already reach the
        // decor view.
        View startView = ViewBuilder.build(lua, window, false).getView();
        lua.setDecorView(startView);
        lua.preShow(bundle);
        AlertDialog.Builder builder = new AlertDialog.Builder(DUIFragmentManager.get().getTopFragment().getContext()).setView(startView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(window.cancelable);
        // The window stays unfocusable while it is shown and while the full-screen setting is
        // applied to its decor view, and only then is made focusable again; the flag must be set
        // before show() to have effect at display time.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        lua.FULLSCREEN = finalLocal.FULLSCREEN;
        ScreenUitls.fullScreen(finalLocal.FULLSCREEN, dialog.getWindow().getDecorView());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        android.view.Window wm = dialog.getWindow();
        WindowManager.LayoutParams params = wm.getAttributes();
        // The style string has the form mode|horizontal;vertical|@view/anchor, and only the middle
        // part is used for a dialog; for example "AtLocation|LEFT;TOP|@view/root_layout" gives
        // START|TOP. Unlike openPop, no default applies when "style" is missing.
        wm.setGravity(gravity(window.style.get("style").split("\\|")[1]));
        // x, y, w and h are converted to pixels by SizeFormula from the raw style values and
        // written into the window attributes together at the end.
        params.x = SizeFormula.size(DUIFragmentManager.get().getTopFragment().getContext(), window.style.get("x"));
        params.y = SizeFormula.size(DUIFragmentManager.get().getTopFragment().getContext(), window.style.get("y"));
        params.width = SizeFormula.size(DUIFragmentManager.get().getTopFragment().getContext(), window.style.get("w"));
        params.height = SizeFormula.size(DUIFragmentManager.get().getTopFragment().getContext(), window.style.get("h"));
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().setAttributes(params);
        // The dialog is registered under "common" with its window id, the same key closeWindow
        // uses to log it off.
        Manager.DialogManager().registerSingle("common", id, dialog);
        final BusinessSuper finalLua = lua;
        // Cancel fires on back press or outside touch, not on a programmatic dismiss, so onClose
        // and unregistration happen only on that path.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                com.solbelio.dui.bean.Window window = Manager.WindowManager()
                        .findAndExecute(id, finalLua);
                finalLua.onClose();
                Manager.DialogManager().logoffSingle("common", id);
            }
        });
        // Dismiss fires for every way of closing, so the business is always dropped from the
        // root's dialog list.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalLocal.mDialogBusiness != null) {
                    finalLocal.mDialogBusiness.remove(finalLua);
                }
            }
        });
        // The list is created lazily on the root business the first time any dialog is opened from
        // it.
        if (finalLocal.mDialogBusiness == null) {
            finalLocal.mDialogBusiness = new ArrayList<BusinessSuper>();
        }
        finalLocal.mDialogBusiness.add(lua);
        lua.postShow(bundle);
        // completeShow waits for the view to be attached to the dialog window, so it runs after
        // postShow.
        startView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                finalLua.completeShow(bundle);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }

    /**
     * Walks parentBusiness upward until a business in MODE_NORMAL is found; for a popup opened
     * from a dialog opened from a page, it returns the page business, and it returns null when the
     * chain ends without one.
     */
    public static BusinessSuper getRoot(BusinessSuper local) {
        if (local == null) {
            return null;
        }
        if (local.mode == BusinessSuper.MODE_NORMAL) {
            return local;
        }
        return getRoot(local.parentBusiness);
    }

    public static ViewSuper openPop(BusinessSuper local, final String id) {
        return openPop(local, id, null);
    }

    /**
     * The debounce sits in this overload, not in the four-argument one, so openDUIPop can check
     * isSame itself and then call the four-argument form without being rejected by a second check
     * on the same id.
     */
    public static ViewSuper openPop(BusinessSuper local, String id, BusinessSuper lua) {
        if (isSame(id)) return null;
        return openPop(local, id, lua, null);
    }

    public static ViewSuper openPop(BusinessSuper local, final String id, BusinessSuper lua, Bundle bundle) {
        if (local == null) {
            return null;
        }
        final BusinessSuper finalLocal = getRoot(local);
        if (finalLocal == null) {
            return null;
        }
        com.solbelio.dui.bean.Window window = Manager.WindowManager().findAndExecute(id, null);

        if (lua == null) {
            lua = Function.createLocal(finalLocal.getContext(), window.business);
        }
        if (lua == null) {
            lua = new BusinessSuper();
        }
        // Unlike openWindow, a missing top fragment or a fragment without a context stops the
        // popup and returns null.
        Fragment topFrament = DUIFragmentManager.get().getTopFragment();

        if (topFrament == null) {
            return null;
        }

        Context context = topFrament.getContext();
        if (context == null) {
            return null;
        }
        lua.setContext(context);
        lua.setModelId(id, id);
        lua.parentBusiness = finalLocal;
        final PopupWindow popupWindow = new PopupWindow(context);
        //add pop to lua
        lua.isPop(popupWindow);
        View startView = ViewBuilder.build(lua, window, false).getView();
        final BusinessSuper finalLua = lua;
        lua.setDecorView(startView);
        lua.preShow(bundle);
        if (window.anim == 1) {
            popupWindow.setAnimationStyle(R.style.pop_ani);
        }
        // The content view must be focusable to receive key events; the listener consumes BACK
        // only when the definition is not cancelable and otherwise lets it pass.
        startView.setFocusable(true);
        startView.setFocusableInTouchMode(true);
        startView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int event, KeyEvent keyEvent) {
                if (event == KeyEvent.KEYCODE_BACK && !window.cancelable) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setContentView(startView);
        // The same width and height are used for the popup size and for the position maths in the
        // AtLocation branch, where values of zero or below are replaced by the measured size.
        final int width = SizeFormula.size(topFrament.getContext(), window.style.get("w"));
        final int height = SizeFormula.size(topFrament.getContext(), window.style.get("h"));
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // A non-null background drawable is set because PopupWindow relies on one for
        // outside-touch and back-key dismissal on older platforms.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        String style = window.style.get("style");
        int x = SizeFormula.size(topFrament.getContext(), window.style.get("x"));
        int y = SizeFormula.size(topFrament.getContext(), window.style.get("y"));
        // In full-screen mode clipping is disabled so the popup may extend past the screen edges,
        // and it is made unfocusable until the cancelable check below sets focus again.
        if (finalLocal.FULLSCREEN) {
            popupWindow.setClippingEnabled(false);
            popupWindow.setFocusable(false);
            popupWindow.update();
        }
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int top = 0;
        // An empty style defaults to centring on the view with id root_layout.
        if (TextUtils.isEmpty(style)) {
            style = "AtLocation|CENTER;CENTER|@view/root_layout";
        }
        String[] popConfig = style.split("\\|");
        // Three modes are handled: AsDropDown anchors below a view, AtLocation positions by screen
        // arithmetic on newer SDKs, and AtLocation1 always uses gravity flags; any other mode
        // shows nothing here.
        switch (popConfig[0]) {
            case "AsDropDown":
                int gravity;
                // Horizontal alignment for a drop-down is matched without case: LEFT gives START,
                // RIGHT gives END, anything else gives CENTER. The anchor view id is the third
                // part with its "@view/" prefix removed.
                if ("LEFT".equalsIgnoreCase(popConfig[1])) {
                    gravity = Gravity.START;
                } else if ("RIGHT".equalsIgnoreCase(popConfig[1])) {
                    gravity = Gravity.END;
                } else {
                    gravity = Gravity.CENTER;
                }
                View anchor = (View) finalLocal.findView(popConfig[2].replace("@view/", ""));
                // The gravity overload of showAsDropDown exists only from API 19, so older SDKs
                // log a notice and ignore the alignment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    popupWindow.showAsDropDown(anchor, x, y, gravity);
                } else {
                    DUI.logInfo("SDK版本<19，showAsDropDown gravity不生效");
                    popupWindow.showAsDropDown(anchor, x, y);
                }
                break;
            case "AtLocation":
                // Above API 23 the position is computed as an absolute top-left corner and shown
                // with NO_GRAVITY instead of relying on gravity flags.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    // Measuring with UNSPECIFIED yields the view's natural size for the case where
                    // the configured width or height is zero or negative.
                    startView.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Example: screen width 1080, width 600, "CENTER;BOTTOM" gives x =
                    // (1080-600)/2 = 240; screen height 1920, height 400 gives y = 1520; the style
                    // offsets x and y and the top inset are then added.
                    int[] xy = gravity(popConfig[1], width <= 0 ? startView.getMeasuredWidth() : width,
                            height <= 0 ? startView.getMeasuredHeight() : height, !finalLocal.FULLSCREEN);
                    View root = (View) finalLocal.findView(popConfig[2].replace("@view/", ""));
                    // The status bar height is added to y unless the page is full screen on a
                    // screen without a notch, or the status bar is hidden.
                    if (finalLocal.FULLSCREEN && !ScreenUitls.hasNotchScreen) {
                        top = 0;
                    } else {
                        if (ScreenUitls.isStatusBarVisible()) {
                            top = ScreenUitls.getStatusBarHeight(lua.getContext());
                        } else {
                            top = 0;
                        }
                    }
                    popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, xy[0] + x, xy[1] + y + top);
                } else {
                    int gravityValue = gravity(popConfig[1]);
                    View root = (View) finalLocal.findView(popConfig[2].replace("@view/", ""));
                    int keyHeight = 0;
                    // For a BOTTOM vertical setting (matched without case here) the navigation bar
                    // height is added to the y offset, which with bottom gravity lifts the popup
                    // above the bar.
                    if (popConfig[1].split(";")[1].equalsIgnoreCase("BOTTOM")) {
                        if (ScreenUitls.showNavigationBar) {
                            keyHeight = ScreenUitls.getNavigationBarHeight(finalLocal.getContext());
                        }
                    }
                    popupWindow.showAtLocation(root, gravityValue, x, y + keyHeight);
                }
                break;
            case "AtLocation1":
                int gravity1 = gravity(popConfig[1]);
                View root1 = (View) finalLocal.findView(popConfig[2].replace("@view/", ""));
                int keyHeight1 = 0;
                if (popConfig[1].split(";")[1].equalsIgnoreCase("BOTTOM")) {
                    if (ScreenUitls.showNavigationBar) {
                        keyHeight1 = ScreenUitls.getNavigationBarHeight(finalLocal.getContext());
                    }
                }
                popupWindow.showAtLocation(root1, gravity1, x, y + keyHeight1);
                break;
        }
        // These assignments come after the show call, so the business only sees its popupWindow
        // field once the popup is on screen.
        lua.FULLSCREEN = finalLocal.FULLSCREEN;
        lua.popupWindow = popupWindow;
        ScreenUitls.fullScreen(finalLocal.FULLSCREEN, popupWindow.getContentView());
        // A cancelable popup is focusable and closes on outside touch; otherwise both are turned
        // off so only code can close it.
        if (window.cancelable) {
            String guidePageCloseAction = "";
            // With no bundle the action stays empty and the tap-to-close listener is installed.
            if (bundle != null) {

                guidePageCloseAction = bundle.getString("showGuidePage");
            }
            if (!"AfterGuide".equals(guidePageCloseAction) && !"AfterScore".equals(guidePageCloseAction)) {
                // An ACTION_UP reaching the content view's own touch listener dismisses the popup;
                // returning false leaves the event unconsumed.
                startView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        Log.v("popwindow", "onTouch action=" + event.getAction());
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                });
            }

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
        }
        // update() applies the focus and outside-touch changes to the popup that is already
        // showing.
        popupWindow.update();
        // Registered under "common" with its id, the key closePop later uses.
        Manager.PopupWindowManager().registerSingle("common", id, popupWindow);
        if (finalLocal.mPopBusiness == null) {
            finalLocal.mPopBusiness = new ArrayList<BusinessSuper>();
        }
        finalLocal.mPopBusiness.add(finalLua);
        lua.postShow(bundle);
        final BusinessSuper finalLua1 = lua;
        // Every dismissal removes the business from the root's popup list, calls onClose and
        // unregisters the popup, so closePop and a user dismissal end in the same cleanup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                com.solbelio.dui.bean.Window window = Manager.WindowManager()
                        .findAndExecute(id, finalLua1);
                if (finalLocal.mPopBusiness != null) {
                    finalLocal.mPopBusiness.remove(finalLua1);
                }
                finalLua1.onClose();
                Manager.PopupWindowManager().logoffSingle("common", id);
            }
        });
        popupWindow.getContentView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                finalLua1.completeShow(bundle);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // The cast requires the root view produced by ViewBuilder to be a ViewSuper.
        return (ViewSuper) startView;
    }

    /**
     * Turns a "horizontal;vertical" pair into an absolute top-left pixel position for a popup of
     * the given size, using "CENTER;CENTER" when empty.
     */
    private static int[] gravity(String position, int width, int height, boolean check) {
        if (TextUtils.isEmpty(position)) {
            position = "CENTER;CENTER";
        }
        String x = position.split(";")[0];
        String y = position.split(";")[1];
        int gravityX = gravityX(x, width);
        int gravityY = gravityY(y, height, check);
        return new int[]{gravityX, gravityY};
    }

    /**
     * Turns a "horizontal;vertical" pair into combined Gravity flags; for example "RIGHT;BOTTOM"
     * gives END|BOTTOM.
     */
    private static int gravity(String position) {
        if (TextUtils.isEmpty(position)) {
            position = "CENTER;CENTER";
        }
        String x = position.split(";")[0];
        String y = position.split(";")[1];
        int gravityX = gravityX(x);
        int gravityY = gravityY(y);
        return gravityX | gravityY;
    }

    /**
     * "CENTER" maps to CENTER_HORIZONTAL, and unknown values map to full CENTER.
     */
    private static int gravityX(String x) {
        switch (x) {
            case "LEFT":
                return Gravity.START;
            case "RIGHT":
                return Gravity.END;
            case "CENTER":
            // CENTER_VERTICAL is also accepted on the horizontal side and treated as horizontal
            // centring.
            case "CENTER_VERTICAL":
                return Gravity.CENTER_HORIZONTAL;
        }
        return Gravity.CENTER;
    }

    /**
     * "CENTER" maps to CENTER_VERTICAL.
     */
    private static int gravityY(String y) {
        switch (y) {
            case "TOP":
                return Gravity.TOP;
            case "BOTTOM":
                return Gravity.BOTTOM;
            // CENTER_HORIZONTAL is also accepted on the vertical side; an unknown value gives full
            // CENTER, so "LEFT;FOO" yields START|CENTER.
            case "CENTER_HORIZONTAL":
            case "CENTER":
                return Gravity.CENTER_VERTICAL;
        }
        return Gravity.CENTER;
    }

    /**
     * Screen width in pixels comes from the top fragment's activity: LEFT is 0, RIGHT is screen
     * width minus popup width, and every other value centres, e.g. (1080-600)/2 = 240.
     */
    private static int gravityX(String x, int width) {
        switch (x) {
            case "LEFT":
                return 0;
            case "RIGHT":
                return ScreenUitls.getWidthPx(DUIFragmentManager.get()
                        .getTopFragment().getActivity()) - width;

            case "CENTER":
                return (ScreenUitls.getWidthPx(DUIFragmentManager.get()
                        .getTopFragment().getActivity()) - width) / 2;
            case "CENTER_VERTICAL":
                return (ScreenUitls.getWidthPx(DUIFragmentManager.get()
                        .getTopFragment().getActivity()) - width) / 2;
        }
        return (ScreenUitls.getWidthPx(DUIFragmentManager.get()
                .getTopFragment().getActivity()) - width) / 2;
    }

    /**
     * Same rule vertically: TOP is 0, BOTTOM is screen height minus popup height, and any other
     * value centres.
     */
    private static int gravityY(String y, int height, boolean check) {
        switch (y) {
            case "TOP":
                return 0;
            case "BOTTOM":
                return ScreenUitls.getHeightPx(DUIFragmentManager.get().getTopFragment().getActivity()) - height;
            case "CENTER_HORIZONTAL":
            case "CENTER":
                return (ScreenUitls.getHeightPx(DUIFragmentManager.get().getTopFragment().getActivity()) - height) / 2;
        }
        return (ScreenUitls.getHeightPx(DUIFragmentManager.get().getTopFragment().getActivity()) - height) / 2;
    }

    /**
     * Shared process-wide by every caller of isSame, back and backWithParams, regardless of which
     * id is used.
     */
    private static String lastId = "";
    private static long lastTime;

    /**
     * Every call overwrites lastId and lastTime, and the result is true only for the same id
     * within 500 ms. Example: id "a" at t=0 passes, at t=300 is dropped, at t=900 passes because
     * lastTime moved to 300 and 900-300 = 600.
     */
    private static boolean isSame(String id) {
        long detTime = System.currentTimeMillis();
        boolean isSame = ((detTime - lastTime) < 500) && id.equals(lastId);
        lastTime = detTime;
        lastId = id;
        return isSame;
    }

    /**
     * Logs off the popup registered by openPop under the same id; an empty key is ignored.
     */
    public static void closePop(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Manager.PopupWindowManager().logoffSingle("common", key);
    }

    /**
     * Logs off the dialog registered by openWindow under this key, after looking up the window
     * definition.
     */
    public static void closeWindow(String key) {
        if (TextUtils.isEmpty(key)) return;
        com.solbelio.dui.bean.Window window = Manager.WindowManager().findAndExecute(key, null);
        Manager.DialogManager().logoffSingle("common", key);
    }

    public static void openDUIWindow(BusinessSuper local, String url, String event) {
        openDUIWindow(local, url, event, null);
    }

    public static void openDUIWindow(BusinessSuper local, String url, String event, BusinessSuper business) {
        openDUIWindow(local, url, event, business, null);
    }

    /**
     * The window's Model is registered under the event name once loading completes, and that name
     * then serves as the window id; the debounce runs inside openWindow at callback time, not
     * before loading.
     */
    public static void openDUIWindow(final BusinessSuper local, String url, String event, final BusinessSuper finalBusiness, final Bundle bundle) {
        DUI.loadUI(url, new CallBack() {
            @Override
            public void call(Object... args) {
                Model model = (Model) args[0];
                Manager.registerModel(event, model);
                Window.openWindow(local, event, finalBusiness, bundle);
            }
        });
    }

    public static void openDUIPop(BusinessSuper local, String url, String event) {
        openDUIPop(local, url, event, null, null);
    }

    public static void openDUIPop(BusinessSuper local, String url, String event, Bundle bundle) {
        openDUIPop(local, url, event, null, bundle);
    }

    public static void openDUIPop(BusinessSuper local, String url, String event, BusinessSuper business) {
        openDUIPop(local, url, event, business, null);
    }

    public static void openDUIPop(final BusinessSuper local, final String url, final String event, final BusinessSuper finalBusiness, final Bundle bundle) {
        // The debounce runs here, before loading, and the callback calls the four-argument openPop
        // that has no isSame check, so the same event is not rejected twice.
        if (isSame(event)) return;
        DUI.loadUI(url, new CallBack() {
            @Override
            public void call(Object... args) {
                Model model = (Model) args[0];
                Manager.registerModel(event, model);
                Window.openPop(local, event, finalBusiness, bundle);
            }
        });
    }

    public static boolean back(BusinessSuper business) {
        // A back press is swallowed (returning true) when it comes within 800 ms of the last
        // recorded id and that id equals this business's model id; this check does not update
        // lastTime.
        if (((System.currentTimeMillis() - lastTime) < 800L)
                && business != null
                && business.getModelId().equals(lastId)) {
            return true;
        }
        return DUIFragmentManager.get().back(business, false, null);
    }

    public static boolean backWithParams(BusinessSuper business, Bundle bundle) {
        // Same 800 ms guard as back, then navigates back passing the bundle with the flag set to
        // true.
        if (((System.currentTimeMillis() - lastTime) < 800L)
                && business != null
                && business.getModelId().equals(lastId)) {
            return true;
        }
        return DUIFragmentManager.get().back(business, true, bundle);
    }

    public static void closeAllAndOpenFragment(String url) {
        closeAllAndOpenFragment(url, null);
    }

    public static void closeAllAndOpenFragment(String url, Bundle params) {
        // The url serves as the debounce id for this and every navigation wrapper below.
        if (isSame(url)) return;
        DUIFragmentManager.get().closeAllAndOpenFragment(url, params);
    }

    public static void backAndOpenNew(String url, Bundle params) {
        if (isSame(url)) return;
        DUIFragmentManager.get().backAndOpenNew(url, params);
    }

    public static void openNewDui(String url) {
        if (isSame(url)) return;
        DUIFragmentManager.get().openNewFragment(url, null);
    }

    public static void openNewDui(String url, Bundle params) {
        if (isSame(url)) return;
        DUIFragmentManager.get().openNewFragment(url, params);
    }

    public static void openDui(String url) {
        openDui(url, null);
    }

    public static void openDui(String url, int type) {
        if (isSame(url)) return;
        // This overload passes no params, false for the loading-title flag and true for the view
        // flag.
        DUIFragmentManager.get().openFragment(url, type, null, false, true);
    }

    public static void openDui(String url, Bundle params) {
        if (isSame(url)) return;
        DUIFragmentManager.get().openFragment(url, params);
    }

    public static void openDui(String url, Bundle params, int type, boolean isShowLoadingTitle, boolean isView) {
        if (isSame(url)) return;
        DUIFragmentManager.get().openFragment(url, type, params, isShowLoadingTitle, isView);
    }

    public static void openDuiAndRemoveOld(String url, Bundle params) {
        if (isSame(url)) return;
        DUIFragmentManager.get().openFragmentAndRemoveOld(url, params);
    }

    public static void replaceDui(String url) {
        replaceDui(url, null);
    }

    public static void replaceDui(String url, Bundle params) {
        if (isSame(url)) return;
        DUIFragmentManager.get().replaceFragment(url, params);
    }

    public static void replaceDui(String url, Bundle params, int type) {
        if (isSame(url)) return;
        DUIFragmentManager.get().replaceFragment(url, params, type);
    }

    /**
     * PopUpWindow让其可覆盖ActionBar和StatusBar
     * 通过反射给PopUpWindow中的mLayoutInScreen赋值
     * ture：允许覆盖
     */
    public static void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        // Only runs on Lollipop and later; it sets PopupWindow's private mLayoutInScreen field by
        // reflection, and a missing field or refused access just prints the stack trace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                mLayoutInScreen.setAccessible(needFullScreen);
                mLayoutInScreen.set(popupWindow, needFullScreen);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
