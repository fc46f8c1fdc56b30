package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Method;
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
    private final PrintStream out;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Object shownBusiness;
    private Object shownDecor;
    private Dialog shownDialog;
    private int toastsSeen;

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

    public void type(String duiId, String text) {
        View v = find(duiId);
        if (!(v instanceof EditText)) {
            out.println("[host] type " + duiId + ": no such text field shown");
            return;
        }
        out.println("[host] type " + duiId + " \"" + text + "\"");
        v.requestFocus();
        ((EditText) v).setText(text);
        run(STEP_MS);
    }

    public void back() {
        out.println("[host] back");
        if (shownDialog != null && shownDialog.isShowing()) {
            shownDialog.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        run(STEP_MS);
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

    /** A shown view by its DUI id, in the open dialog first, then in the top activity. */
    public View find(String duiId) {
        View found = null;
        if (shownDialog != null && shownDialog.isShowing() && shownDialog.getWindow() != null) {
            found = find(shownDialog.getWindow().getDecorView(), duiId);
        }
        if (found == null && top() != null) {
            found = find(top().getWindow().getDecorView(), duiId);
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
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = global.getClass().getDeclaredField("mViews");
            f.setAccessible(true);
            List<?> views = new ArrayList<>((List<?>) f.get(global));
            for (int i = views.size() - 1; i >= 0; i--) {
                View found = find((View) views.get(i), duiId);
                if (found != null) {
                    return found;
                }
            }
            return null;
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
        if (shownDialog != null && shownDialog.isShowing() && shownDialog.getWindow() != null) {
            out.println("[dialog]");
            printViews(shownDialog.getWindow().getDecorView(), 1);
        }
    }

    /** Plays a list such as "wait 2000; tap login_btn; type phone 123; back; dump". */
    public void play(String actions) {
        if (actions == null) {
            return;
        }
        for (String action : actions.split(";")) {
            String a = action.trim();
            if (a.isEmpty()) {
                continue;
            }
            String[] p = a.split("\\s+", 3);
            switch (p[0]) {
                case "tap":
                    tap(p[1]);
                    break;
                case "type":
                    type(p[1], p.length > 2 ? p[2] : "");
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    run(Long.parseLong(p[1]));
                    break;
                case "dump":
                    dump();
                    break;
                default:
                    out.println("[host] unknown action: " + a);
            }
        }
    }

    private void start(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            cn = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            out.println("[dialog] shown");
            printViews(dialog.getWindow().getDecorView(), 1);
        }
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
            Method m = target.getClass().getMethod(method);
            return m.invoke(target);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
