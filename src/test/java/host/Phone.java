package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's side of a run under Robolectric, as a phone would do it: starts the activities the
 * app asks for, runs the main looper in step with real time (background threads post to it),
 * finishes activities, and reports each DUI screen (model id, business class, visible views with
 * their DUI id, kind and text), dialogs and toasts. The app's own classes are reached by
 * reflection only, so this compiles whatever part of the app is built.
 */
public class Phone {
    private static final long STEP_MS = 20;
    /** How long an action waits for the view it names to be shown. */
    private static final long VIEW_WAIT_MS = 15000;
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Object shownBusiness;
    private Object shownDecor;
    private final List<View> shownWindows = new ArrayList<>();
    private final List<String> typed = new ArrayList<>();
    /** Whether the user answers the app's permission prompts (as the phone's settings stand); else they stay open. */
    public boolean answersPrompts;
    private int toastsSeen;
    /** The window the finger's touch went to. */
    private View touched;

    public Phone(PrintStream out) {
        this.out = out;
    }

    /** Starts the stand-in server (stubs.server.StubServer) when it is built. */
    public void startServer() {
        try {
            Class.forName("stubs.server.StubServer").getMethod("start").invoke(null);
            out.println("[host] stand-in server started");
        } catch (ClassNotFoundException e) {
            out.println("[host] no stand-in server built");
        } catch (ReflectiveOperationException e) {
            out.println("[host] stand-in server failed: " + e.getCause());
        }
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    public void launch() {
        // a new process: nothing of an earlier start's double-tap memory (Window.isSame's lastTime) is left
        try {
            java.lang.reflect.Field last = Class.forName("com.solbelio.dui.utils.Window").getDeclaredField("lastTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(Phone::mediaInfo);
        // a phone's player asked its length before it has a source answers 0 (the shadow's has no media info)
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            try {
                java.lang.reflect.Field f = ShadowMediaPlayer.class.getDeclaredField("mediaInfo");
                f.setAccessible(true);
                f.set(shadow, new ShadowMediaPlayer.MediaInfo(0, 0));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        bindServices();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        start(intent);
    }

    /** Closes every activity, newest first, as the system does when the task goes away. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            stack.get(i).pause().stop().destroy();
        }
        stack.clear();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run for ms milliseconds of real time (the looper clock moves with it). */
    public void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            for (View root : windows()) {
                for (View v : all(root, null, new ArrayList<>())) {
                    v.computeScroll(); // as a phone's frame does as it draws each shown view: a swiped pager or a fling settles
                }
            }
            pump();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the top screen's business is a class with this simple name, or the time is up. */
    public boolean runUntilScreen(String businessName, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            run(STEP_MS);
            Object business = business();
            if (business != null && call(business, "getDecorView") != null
                    && business.getClass().getSimpleName().equals(businessName)) {
                return true;
            }
        }
        return false;
    }

    /** Clicks a shown view (performClick; the start command's "tap" touches it as a finger does). */
    public void tap(String duiId) {
        View v = find(duiId);
        if (v == null) {
            out.println("[host] tap " + duiId + ": no such view shown");
            return;
        }
        out.println("[host] tap " + duiId);
        v.performClick();
        run(STEP_MS);
    }

    /**
     * A finger's tap on a shown view: "ID", "ID#2" (the 2nd shown of that id), "ID@X,Y" (the point X%
     * across, Y% down the view). A touch down and up there, to the window the phone's input gives it.
     */
    public void touch(String spec) {
        touch("tap", spec, 0, 0, 0);
    }

    /** A long press (as tap). */
    public void hold(String spec) {
        touch("hold", spec, ViewConfiguration.getLongPressTimeout() + 100, 0, 0);
    }

    /** A swipe from the view's point (as tap) by dx, dy in % of its size. */
    public void swipe(String spec, float dx, float dy) {
        touch("swipe", spec, 0, dx, dy);
    }

    private void touch(String what, String spec, long holdMs, float dx, float dy) {
        run(300); // the screen's next frames lay out what the last action changed, before the finger lands
        String[] at = (spec + "@50,50").split("[@,]");
        View v = find(at[0]);
        if (v == null) {
            out.println("[host] " + what + " " + spec + ": no such view shown");
            return;
        }
        out.println("[host] " + what + " " + spec);
        View root = v.getRootView();
        android.graphics.Rect shown = new android.graphics.Rect();
        if (!v.getGlobalVisibleRect(shown)) {
            // not on the screen (scrolled away or not laid out): as a user's scroll there would
            if (holdMs == 0 && dx == 0 && dy == 0 && v.isEnabled()) {
                v.performClick();
            }
            run(STEP_MS);
            return;
        }
        // the point of the part of the view on the screen
        float x = shown.left + shown.width() * Float.parseFloat(at[1]) / 100;
        float y = shown.top + shown.height() * Float.parseFloat(at[2]) / 100;
        long down = SystemClock.uptimeMillis();
        motion(root, down, MotionEvent.ACTION_DOWN, x, y);
        run(holdMs > 0 ? holdMs : STEP_MS);
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            motion(root, down, MotionEvent.ACTION_MOVE, x + shown.width() * dx * i / 1000, y + shown.height() * dy * i / 1000);
            run(STEP_MS);
        }
        motion(root, down, MotionEvent.ACTION_UP, x + shown.width() * dx / 100, y + shown.height() * dy / 100);
        run(STEP_MS);
    }

    /**
     * A finger's event at x, y of root's window, to the window the phone's input gives the touch (chosen at the
     * touch down): the newest touchable window the point is on, or one that takes every touch (focusable and
     * touch-modal, as a cancelable popup or dialog: touched outside, it closes).
     */
    private void motion(View root, long down, int action, float x, float y) {
        int[] from = new int[2];
        root.getLocationOnScreen(from);
        for (View w : action == MotionEvent.ACTION_DOWN ? windows() : new ArrayList<View>()) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            int flags = ((WindowManager.LayoutParams) w.getLayoutParams()).flags;
            boolean on = new android.graphics.Rect(at[0], at[1], at[0] + w.getWidth(), at[1] + w.getHeight())
                    .contains(from[0] + (int) x, from[1] + (int) y);
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (on || (flags
                    & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0)) {
                touched = w;
                break;
            }
        }
        int[] at = new int[2];
        touched.getLocationOnScreen(at);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, from[0] + x - at[0], from[1] + y - at[1], 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        touched.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Touches the first shown text, or text a view draws, in the newest window that has it (waiting for it to be shown). */
    public void choose(String text) {
        long end = System.currentTimeMillis() + VIEW_WAIT_MS;
        while (!touchText(text)) {
            if (System.currentTimeMillis() >= end) {
                out.println("[host] choose " + text + ": no such text shown");
                return;
            }
            run(STEP_MS); // a busy phone shows it later
        }
    }

    private boolean touchText(String text) {
        for (View root : windows()) {
            for (View v : all(root, null, new ArrayList<>())) {
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                    touchAt(v, v.getWidth() / 2f, v.getHeight() / 2f);
                    return true;
                }
                for (ShadowCanvas.TextHistoryEvent t : drawn(v)) {
                    if (text.equals(t.text)) {
                        float w = t.paint.measureText(t.text); // as wide as this phone's fonts make it
                        Paint.Align a = t.paint.getTextAlign();
                        touchAt(v, t.x + (a == Paint.Align.LEFT ? w / 2 : a == Paint.Align.RIGHT ? -w / 2 : 0), t.y - t.paint.getTextSize() / 3);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void touchAt(View v, float x, float y) {
        // a text drawn after the canvas moved is recorded where it was given: the finger stays on the view
        x = Math.max(1, Math.min(x, v.getWidth() - 1));
        y = Math.max(1, Math.min(y, v.getHeight() - 1));
        out.println("[host] choose at " + v.getTag(viewIdTag()) + " " + x + "," + y + " of " + v.getWidth() + "x" + v.getHeight());
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        long down = SystemClock.uptimeMillis();
        motion(v.getRootView(), down, MotionEvent.ACTION_DOWN, xy[0] + x, xy[1] + y);
        run(STEP_MS);
        motion(v.getRootView(), down, MotionEvent.ACTION_UP, xy[0] + x, xy[1] + y);
        run(STEP_MS);
    }

    /** The texts a view without children draws itself (as the canvas records them). */
    public static List<ShadowCanvas.TextHistoryEvent> drawn(View v) {
        List<ShadowCanvas.TextHistoryEvent> texts = new ArrayList<>();
        if (v instanceof ViewGroup || v instanceof TextView || v.getWidth() == 0 || v.getHeight() == 0) {
            return texts;
        }
        Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        try {
            v.draw(c);
            ShadowCanvas shadow = Shadow.extract(c);
            for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
                texts.add(shadow.getDrawnTextEvent(i));
            }
        } catch (RuntimeException e) {
            // a view that cannot draw off screen shows no text
        }
        return texts;
    }

    /** Types into a shown text field (or the first one inside the view); "{sms}" is the last SMS code sent to a typed number. */
    public void type(String spec, String text) {
        View v = find(spec);
        List<View> fields = v == null ? new ArrayList<>() : all(v, null, new ArrayList<>());
        fields.removeIf(f -> !(f instanceof EditText));
        if (fields.isEmpty()) {
            out.println("[host] type " + spec + ": no such text field shown");
            return;
        }
        if (text.contains("{sms}")) {
            text = text.replace("{sms}", smsCode());
        }
        typed.add(0, text);
        out.println("[host] type " + spec + " \"" + text + "\"");
        fields.get(0).requestFocus();
        ((EditText) fields.get(0)).setText(text);
        run(STEP_MS);
    }

    /** The code the SMS stand-in (cn.smssdk.d_2) last sent to a number typed here. */
    private String smsCode() {
        try {
            java.lang.reflect.Field f = Class.forName("cn.smssdk.d_2").getDeclaredField("codes");
            f.setAccessible(true);
            java.util.Map<?, ?> codes = (java.util.Map<?, ?>) f.get(null);
            for (String number : typed) {
                for (java.util.Map.Entry<?, ?> e : new ArrayList<>(codes.entrySet())) {
                    if (((String) e.getKey()).endsWith("-" + number)) {
                        return (String) e.getValue();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            out.println("[host] no SMS stand-in: " + e);
        }
        return "";
    }

    /** The keyboard's action key on a shown text field: the field's own, or the one named (search, send, done, go, next). */
    public void enter(String spec, String key) {
        View v = find(spec);
        if (!(v instanceof TextView)) {
            out.println("[host] enter " + spec + ": no such text field shown");
            return;
        }
        out.println("[host] enter " + spec + " " + key);
        int own = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        int action = List.of("", "", "go", "search", "send", "next", "done").indexOf(key);
        ((TextView) v).onEditorAction(action > 0 ? action : own > 0 ? own : EditorInfo.IME_ACTION_DONE);
        run(STEP_MS);
    }

    public void back() {
        out.println("[host] back");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        run(STEP_MS);
    }

    /** The back key as the start command gives it: to the newest popup or dialog, else to the top activity. */
    public void backKey() {
        List<View> windows = windows();
        if (windows.isEmpty() || top() == null || windows.get(0) == top().getWindow().getDecorView()) {
            back();
            return;
        }
        out.println("[host] back (popup)");
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            windows.get(0).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        run(STEP_MS);
    }

    /** Closes the app and launches it again; what it saved stays. */
    public void restart() {
        out.println("[host] restart");
        close();
        run(STEP_MS);
        launch();
    }

    /** The business of the top DUI page, or null. */
    public Object business() {
        Activity a = top();
        if (a == null) {
            return null;
        }
        try {
            Object manager = Class.forName("com.solbelio.dui.core.DUIFragmentManager").getMethod("get").invoke(null);
            Object fragment = call(manager, "getTopFragment");
            return fragment == null ? null : call(fragment, "getBusiness");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** A shown view by its DUI id ("ID#2": the 2nd shown, in layout order) in the newest window that has it. */
    public View find(String spec) {
        String[] p = spec.split("#");
        for (View root : windows()) {
            View found = find(root, p[0]);
            if (found != null && p.length > 1) {
                // counted on the top page when it is there, else in the window
                Object decor = business() == null ? null : call(business(), "getDecorView");
                View scope = found;
                while (scope != root && scope != decor) {
                    scope = (View) scope.getParent();
                }
                List<View> all = all(scope, p[0], new ArrayList<>());
                int n = Integer.parseInt(p[1]);
                return n <= all.size() ? all.get(n - 1) : null;
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown windows' root views, newest first: popups and dialogs, the top activity's; none of covered activities. */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View root : roots()) {
            Context c = root.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (root.getVisibility() == View.VISIBLE && (!(c instanceof Activity) || c == top())) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The shown views under v with this DUI id (all shown views for null), in layout order. */
    private static List<View> all(View v, String duiId, List<View> found) {
        if (v.getVisibility() == View.VISIBLE) {
            if (duiId == null || duiId.equals(v.getTag(viewIdTag()))) {
                found.add(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
        return found;
    }

    /** Runs until the condition holds, or fails (after a dump) when maxMs are up. */
    public void await(String what, java.util.concurrent.Callable<Boolean> condition, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        try {
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() >= end) {
                    dump();
                    throw new AssertionError("timed out waiting for " + what);
                }
                run(STEP_MS);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /** Launches the app and logs the account with this number in by password on the Login pages, up to Home. */
    public void loginToHome(String number, String password) {
        launch();
        screen("Login", 20000);
        type("verify_code_input", number);
        tap("phone_next");
        screen("PhoneNumLogin", 10000);
        View box = find("password_input");
        try {
            ((EditText) box.getClass().getMethod("findView", String.class).invoke(box, "ed_input")).setText(password);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        run(1000);
        tap("input_one_finish");
        screen("Home", 15000);
    }

    private void screen(String businessName, long maxMs) {
        if (!runUntilScreen(businessName, maxMs)) {
            throw new AssertionError("no " + businessName + " screen");
        }
    }

    /** A shown view by its DUI id in the newest window (popups included) that has it. */
    public static View pop(String duiId) {
        for (View root : roots()) {
            View found = find(root, duiId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every window's root view, newest first. */
    private static List<View> roots() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            List<View> views = new ArrayList<>();
            for (Object v : (List<?>) f.get(global)) {
                views.add(0, (View) v);
            }
            return views;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void dump() {
        Object business = business();
        if (business == null) {
            out.println("[screen] " + (top() == null ? "(no activity)" : top().getClass().getName()) + " (no DUI page)");
        } else {
            out.println("[screen] model " + call(business, "getModelId") + "  business " + business.getClass().getName());
            Object decor = call(business, "getDecorView");
            if (decor instanceof View) {
                printViews((View) decor, 1);
            }
        }
        for (View root : windows()) {
            if (top() == null || root != top().getWindow().getDecorView()) {
                out.println("[popup]");
                printViews(root, 1);
            }
        }
    }

    /** Plays a list such as "wait 2000; tap phone_next; type verify_code_input {sms}; back" (README "Start the app"). */
    public void play(String actions) {
        for (String action : actions == null ? new String[0] : actions.split(";")) {
            String[] p = action.trim().split("\\s+", 3);
            // an action on a view waits until the view is shown: a busy phone shows a screen later
            long end = System.currentTimeMillis() + VIEW_WAIT_MS;
            while (List.of("tap", "hold", "swipe", "type", "enter").contains(p[0]) && find(p[1].split("@")[0]) == null
                    && System.currentTimeMillis() < end) {
                run(STEP_MS);
            }
            switch (p[0]) {
                case "tap": touch(p[1]); break;
                case "hold": hold(p[1]); break;
                case "swipe": swipe(p[1], Float.parseFloat(p[2].split(",")[0]), Float.parseFloat(p[2].split(",")[1])); break;
                case "choose": choose(action.trim().substring(7).trim()); break;
                case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
                case "enter": enter(p[1], p.length > 2 ? p[2] : ""); break;
                case "back": backKey(); break;
                case "restart": restart(); break;
                case "wait": run(Long.parseLong(p[1])); break;
                case "dump": dump(); break;
                case "": break;
                default: out.println("[host] unknown action: " + action.trim());
            }
        }
    }

    private void start(Intent intent) {
        if (answersPrompts && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && top() != null) {
            // the user answers the system's prompt as the phone's settings stand
            String[] asked = shadowOf(top()).getLastRequestedPermission().requestedPermissions;
            int[] answers = new int[asked.length];
            for (int i = 0; i < asked.length; i++) {
                answers[i] = top().checkSelfPermission(asked[i]);
            }
            out.println("[host] permissions asked: " + String.join(", ", asked));
            top().onRequestPermissionsResult(shadowOf(top()).getLastRequestedPermission().requestCode, asked, answers);
            return;
        }
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if (cn == null && Intent.ACTION_GET_CONTENT.equals(intent.getAction()) && pick(intent)) {
            return;
        }
        if (cn == null) {
            out.println("[host] no activity for " + intent);
            return;
        }
        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
                && top() != null) {
            // as the system does, the launcher intent of an open task brings that task to the front
            out.println("[host] task to front");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top() != null
                && top().getClass().getName().equals(cn.getClassName())) {
            // as the system does, a single-top start of the top activity goes to it (paused, new intent, resumed)
            out.println("[host] new intent to " + cn.getClassName());
            stack.get(stack.size() - 1).pause().newIntent(intent).resume();
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            out.println("[host] start " + cls.getName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            c.setup();
        } catch (ClassNotFoundException e) {
            out.println("[host] activity not built: " + cn.getClassName());
        }
    }

    /** The phone's gallery answers a picture pick: it lists its pictures (MediaStore's), the chosen one goes back to the app. */
    private boolean pick(Intent intent) {
        Activity caller = top();
        List<String> names = new ArrayList<>();
        List<android.net.Uri> uris = new ArrayList<>();
        try (android.database.Cursor c = caller == null || !String.valueOf(intent.getType()).startsWith("image/") ? null
                : caller.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            while (c != null && c.moveToNext()) {
                names.add(new java.io.File(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))).getName());
                uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(c.getColumnIndexOrThrow("_id"))));
            }
        }
        if (uris.isEmpty()) {
            return false;
        }
        out.println("[host] gallery: " + String.join(", ", names));
        new AlertDialog.Builder(caller)
                .setItems(names.toArray(new String[0]), (d, i) -> shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(uris.get(i))))
                .setOnCancelListener(d -> shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null))
                .show();
        return true;
    }

    private void pump() {
        // every activity started since the last step, oldest first (Robolectric hands out the newest first)
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, i);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            for (Intent i; (i = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
                started.add(0, i);
            }
        }
        for (Intent next : started) {
            start(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                stack.remove(c);
                out.println("[host] finish " + c.get().getClass().getName());
                c.pause().stop().destroy();
            }
        }
        report();
    }

    private void report() {
        Object business = business();
        Object decor = business == null ? null : call(business, "getDecorView");
        if (business != null && (business != shownBusiness || decor != shownDecor)) {
            shownBusiness = business;
            shownDecor = decor;
            dump();
        }
        List<View> windows = windows();
        for (View root : windows) {
            if (!shownWindows.contains(root) && (top() == null || root != top().getWindow().getDecorView())) {
                out.println("[popup] shown");
                printViews(root, 1);
            }
        }
        shownWindows.retainAll(windows);
        shownWindows.addAll(windows);
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void printViews(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        Object duiId = v.getTag(viewIdTag());
        int next = depth;
        if (duiId != null) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(duiId).append("  ").append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                line.append("  \"").append(((TextView) v).getText()).append('"');
                CharSequence hint = ((TextView) v).getHint();
                if (hint != null && ((TextView) v).getText().length() == 0) {
                    line.append(" (hint \"").append(hint).append("\")");
                }
            }
            for (ShadowCanvas.TextHistoryEvent t : drawn(v)) {
                line.append("  drawn \"").append(t.text).append('"');
            }
            out.println(line);
            next = depth + 1;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printViews(g.getChildAt(i), next);
            }
        }
    }

    /** A shown view by its DUI id under v (the last child first), or null. */
    public static View find(View v, String duiId) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (duiId.equals(v.getTag(viewIdTag()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), duiId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** As the system does, hands each service of the manifest (created here) to the app's bindService calls. */
    private void bindServices() {
        Context ctx = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SERVICES);
            for (ServiceInfo s : info.services == null ? new ServiceInfo[0] : info.services) {
                Class<? extends Service> cls = Class.forName(s.name).asSubclass(Service.class);
                Intent intent = new Intent().setComponent(new ComponentName(ctx, cls));
                IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
                shadowOf((Application) ctx).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
                // the app's start (before this phone) may have bound it already: it connects now
                for (ServiceConnection c : info.services.length == 1 ? shadowOf((Application) ctx).getBoundServiceConnections()
                        : new ArrayList<ServiceConnection>()) {
                    c.onServiceConnected(intent.getComponent(), binder);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            out.println("[host] services not bound: " + e);
        }
    }

    /**
     * The phone's mic (every AudioRecord the app opens) gives 44.1 kHz mono 16-bit samples in real
     * time, as a device does: a singer holding a note of hz, silence for 0. A read waits until its
     * samples are due by the wall clock since the recording began; samples left unread for a
     * second are lost, as a mic's buffer overruns. Robolectric's own mic gives them at once.
     */
    public static void mic(final double hz) {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            final java.time.Clock real = java.time.Clock.systemUTC(); // Robolectric's own clock runs apart from it
            long start = real.millis(), given;
            double phase;

            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short s = (short) (6000 * Math.sin(phase));
                    phase += 2 * Math.PI * hz / 44100;
                    b[i] = (byte) s;
                    b[i + 1] = (byte) (s >> 8);
                }
                if (real.millis() - (start + given * 1000 / 88200) > 1000) {
                    start = real.millis();
                    given = 0;
                }
                given += size;
                try {
                    Thread.sleep(Math.max(0, start + given * 1000 / 88200 - real.millis()));
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    /**
     * A phone's SystemClock.sleep off the main thread waits in real time (the shadow's only moves the
     * looper clock on: a loop of the app's that sleeps so spins and runs the app's timers ahead). The
     * classes whose app records take it: @Config(shadows = Phone.RealSleep.class).
     */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
                return;
            }
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * A phone lists an asset folder by its own entries (`img` gives `dui`); Robolectric's gives every file
     * under it by its sub-path. Every test class has it (robolectric.properties).
     */
    @Implements(AssetManager.class)
    public static class AssetFolder extends ShadowArscAssetManager14 {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws java.io.IOException {
            String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
            return all == null ? null : java.util.Arrays.stream(all).map(n -> n.split("/")[0]).distinct().toArray(String[]::new);
        }
    }

    /** The phone's media decoder for MediaPlayer: a WAV file or URL plays for the length its header gives. */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        try {
            java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String url = (String) f.get(source);
            try (java.io.InputStream in = url.contains("://") ? new java.net.URL(url).openStream() : new java.io.FileInputStream(url)) {
                java.nio.ByteBuffer h = java.nio.ByteBuffer.wrap(in.readNBytes(44)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                if (h.limit() < 44 || h.getInt(8) != 0x45564157) { // "WAVE"
                    return null;
                }
                return new ShadowMediaPlayer.MediaInfo((int) (h.getInt(40) * 1000L / h.getInt(28)), 100);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static int viewIdTag() {
        Context ctx = RuntimeEnvironment.getApplication();
        return ctx.getResources().getIdentifier("view_id", "id", ctx.getPackageName());
    }

    private static Object call(Object target, String method) {
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
