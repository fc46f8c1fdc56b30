/*
 * Shared base for the user page tests. Each test gets a Phone; loginToHome starts the stub server
 * before logging in a user made by user(). Views are found by their DUI id tag, either in the
 * current page or, through windowView, in every window, including dialogs. tapChoice taps a
 * dialog's self-drawn buttons. tearDown logs out through the app's own code and closes the phone.
 */
package com.brabevel.duibusiness.business.me.my;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelio.dui.business.BusinessSuper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;

import host.Phone;
import stubs.server.UserApi;

/** What the user page tests share: users, login, the shown views by DUI id, the choice dialog. */
abstract class MyPageTestSupport {
    /**
     * Tag key under which each view carries its DUI id.
     */
    static final int VIEW_ID = com.ralnenix.moka.R.id.view_id;
    final Phone phone = new Phone(System.out);

    /** The code's own logout (as Settings does), so the next test starts at Login. */
    @After
    public void tearDown() {
        com.brabevel.net.business.login.LoginManager.getManager().logout();
        phone.close();
    }

    void await(String what, Callable<Boolean> c) {
        phone.await(what, c, 20000);
    }

    static UserApi.User user(String name) {
        // "135" plus nanoTime mod 10^8, zero-padded to eight digits, always gives 11 digits, e.g.
        // "13500000042".
        UserApi.User u = UserApi.create("86", "135" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        u.nickname = name;
        u.initInfo = false;
        return u;
    }

    void loginToHome(UserApi.User u) {
        phone.startServer();
        phone.loginToHome(u.phone, "secret1");
        phone.run(1000);
    }

    List<View> views(String duiId) {
        List<View> found = new ArrayList<>();
        collect(((BusinessSuper) phone.business()).getDecorView(), duiId, found);
        return found;
    }

    /**
     * Depth-first and parent before children, so found follows tree order; views that are not
     * shown are never added.
     */
    static void collect(View v, String duiId, List<View> found) {
        if (v.isShown() && duiId.equals(v.getTag(VIEW_ID))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    List<String> texts(String duiId) {
        List<String> t = new ArrayList<>();
        for (View v : views(duiId)) {
            t.add(((TextView) v).getText().toString());
        }
        return t;
    }

    /** Taps choice index of the open NButtonDialogView, which draws its buttons itself. */
    void tapChoice(int index) {
        // The height must be above zero before the draw, since createBitmap rejects a zero size.
        await("choices", () -> windowView("n_btn") != null && windowView("n_btn").getHeight() > 0);
        View dialogView = windowView("n_btn");
        // Drawing fills the private "buttons" rectangles that the reflection below reads.
        dialogView.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                dialogView.getWidth(), dialogView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        try {
            java.lang.reflect.Field f = dialogView.getClass().getDeclaredField("buttons");
            f.setAccessible(true);
            android.graphics.RectF r = ((android.graphics.RectF[]) f.get(dialogView))[index];
            // A single ACTION_DOWN at the centre of the chosen rectangle is the tap.
            dialogView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        phone.run(100);
    }

    /** A shown view by its DUI id in any window (pages, dialogs, pop-ups), newest window first. */
    @SuppressWarnings("unchecked")
    static View windowView(String duiId) {
        try {
            // WindowManagerGlobal is reached by reflection; its mViews list holds the root view of
            // each added window.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            // Copied, so windows added or removed during the search do not change the list being
            // walked.
            List<View> roots = new ArrayList<>((List<View>) f.get(global));
            // Walked from the end, so a dialog or pop-up added after the page is searched first.
            for (int i = roots.size() - 1; i >= 0; i--) {
                List<View> found = new ArrayList<>();
                collect(roots.get(i), duiId, found);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Null when no window holds a shown view with this id.
        return null;
    }
}
