package com.brabevel.duibusiness.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static host.Phone.pop;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brabevel.duibusiness.utils.NotificationUtil;
import com.brabevel.net.business.login.LoginManager;
import com.brabevel.net.business.toview.ToviewModel;
import com.solbelio.dui.create.ViewSuper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import host.Phone;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;
import stubs.server.StubServer;
import stubs.server.UserApi;

/**
 * Opening the app from outside while it runs: a tapped notification or push routed by ToView to
 * its screen, and the first-run guide of the sing screen; the language change; the code's own
 * test login.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountOpenJobsTest {

    private final Phone phone = new Phone(System.out);
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        LoginManager.getManager().logout();
        phone.close();
    }

    /** Starts the app and logs a profile-complete account in by password, to Home. */
    private void toHome() {
        String number = "133" + String.format("%08d", System.nanoTime() % 100000000);
        UserApi.User user = UserApi.create("86", number, "secret1");
        user.initInfo = false;
        phone.startServer();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 15000));
        phone.type("verify_code_input", number);
        phone.tap("phone_next");
        assertTrue(phone.runUntilScreen("PhoneNumLogin", 8000));
        phone.run(1000);
        ((EditText) ((ViewSuper) phone.find("password_input")).findView("ed_input")).setText("secret1");
        phone.run(1000);
        phone.tap("input_one_finish");
        assertTrue(phone.runUntilScreen("Home", 8000));
        phone.run(1000);
        // the phone lists the app's task with its shown activity on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, phone.top().getClass());
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(tasks);
    }

    @Test
    public void tappedNotificationOpensItsWebPage() throws Exception {
        toHome();
        ToviewModel jump = new ToviewModel();
        jump.setJumpType("H5_WEB_VIEW");
        jump.setExtra(new JSONObject().put("url", StubServer.baseUrl() + "/page/week_event"));
        NotificationUtil.sendNotification(app, "Moka", "This week's event", jump);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        assertTrue(phone.runUntilScreen("ShowWebView", 8000));
        phone.run(1000);
        String url = ((android.webkit.WebView) phone.find("cwv_web")).getUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/page/week_event"));
        assertEquals("the tap clears the app's notifications", 0, shadowOf(nm).size());
        // a jump this version does not know asks for an update
        ToviewModel unknown = new ToviewModel();
        unknown.setJumpType("LIVE_SHOW_2");
        unknown.setExtra(new JSONObject());
        NotificationUtil.sendNotification(app, "Moka", "Something new", unknown);
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        phone.run(1500);
        View title = pop("tv_title");
        assertNotNull(title);
        assertEquals("Updated", ((android.widget.TextView) title).getText().toString());
        assertEquals("ShowWebView", phone.business().getClass().getSimpleName());
    }

    /** The push SDK's broadcast when the user taps a push carrying this data. */
    private void tapPush(String pushData) {
        PushNotificationMessage m = new PushNotificationMessage();
        m.setPushContent("Sing it now");
        m.setPushData(pushData);
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).setPackage(app.getPackageName()).putExtra("message", m));
    }

    @Test
    public void pushedSongOpensItsSingScreenWithTheGuideOnlyTheFirstTime() {
        toHome();
        // a phone with 1 GB free (singing needs more than 250 MB)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        String song = "{\"toview\":{\"jumpType\":\"SONG_PLAY\",\"id\":\"1001\",\"extra\":{}}}";
        tapPush(song);
        assertTrue(phone.runUntilScreen("SoloMode", 20000));
        phone.run(1500);
        View guide = pop("guide_solomode_root");
        assertNotNull("the first time the guide shows", guide);
        guide.performClick();
        phone.run(1000);
        assertNull(pop("guide_solomode_root"));
        phone.back();
        assertTrue(phone.runUntilScreen("Home", 8000));
        phone.run(1000);
        tapPush(song);
        assertTrue(phone.runUntilScreen("SoloMode", 20000));
        phone.run(1500);
        assertNull("the second time it does not", pop("guide_solomode_root"));
    }

    /** A push tapped while the app is not running starts it; the pushed page opens once Home shows. */
    @Test
    public void pushTappedWhileTheAppIsNotRunningOpensOverHome() {
        toHome();
        phone.close();
        // the app's process is gone: no task, and its statics start over
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(new ArrayList<>());
        com.solbelio.dui.business.BusinessSuper.allowToView = false;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        tapPush("{\"toview\":{\"jumpType\":\"SONG_PLAY\",\"id\":\"1001\",\"extra\":{}}}");
        assertTrue(phone.runUntilScreen("Home", 20000));
        assertTrue(phone.runUntilScreen("SoloMode", 20000));
    }

    private String rowValue(String row) {
        return ((android.widget.TextView) ((ViewSuper) phone.find(row)).findView("secondTitle-ii")).getText().toString();
    }

    @Test
    public void choosingAnotherLanguageChangesTheAppsStrings() {
        toHome();
        com.solbelio.dui.utils.Window.openNewDui("41002");
        assertTrue(phone.runUntilScreen("Setting", 8000));
        phone.run(1000);
        assertEquals("English", rowValue("language"));
        phone.tap("language");
        assertTrue(phone.runUntilScreen("Language", 8000));
        phone.run(1500);
        ViewGroup list = (ViewGroup) phone.find("rv_language");
        assertEquals("both languages are listed", 2, list.getChildCount());
        // each language's name is shown, and only the current one (English) is marked
        assertNotNull(Phone.find(list.getChildAt(1), "title"));
        assertNotNull(Phone.find(list.getChildAt(0), "secondTitle"));
        assertNull(Phone.find(list.getChildAt(1), "secondTitle"));
        list.getChildAt(1).performClick();
        phone.run(500);
        phone.tap("finish");
        // the chosen bundle is loaded from the server, then the page goes back
        assertTrue(phone.runUntilScreen("Setting", 8000));
        phone.run(1000);
        assertEquals("\u4e2d\u6587", rowValue("language"));
        // the server's messages now read in the chosen language
        assertEquals("\u8bf7\u6c42\u5931\u8d25", com.solbelio.dui.manager.base.Manager.StringManager().find("@string/01", null));
        assertEquals("101", com.brabevel.duibusiness.business.me.Language.getLanguageKey());
    }

    @Test
    public void theCodesOwnTestLoginSignsInByOpenidAndKeepsIt() {
        phone.startServer();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 15000));
        phone.run(1000);
        phone.tap("moka");
        phone.run(1000);
        String openid = "tester" + System.nanoTime() % 100000;
        ((EditText) pop("input")).setText(openid);
        pop("ok").performClick();
        // a first sign-in makes a new account, which completes its profile
        assertTrue(phone.runUntilScreen("PerfectInformation", 8000));
        assertEquals(openid, Login.getTestOpenid());
        String uid = com.solbelio.dui.utils.UserInfoUtil.userModel().getUid();
        LoginManager.getManager().logout();
        phone.close();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 15000));
        phone.run(1000);
        // the kept openid signs the same account in without asking
        phone.tap("moka");
        assertTrue(phone.runUntilScreen("PerfectInformation", 8000));
        assertEquals(uid, com.solbelio.dui.utils.UserInfoUtil.userModel().getUid());
    }
}
