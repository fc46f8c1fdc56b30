/*
 * Drives the account flows after login through the Phone helper under Robolectric: profile
 * completion, password reset and change, logout, privacy and notice settings, third-party sign-in
 * and binding, cache clearing, the about page and QR-code login. Most tests start from
 * toPasswordPage, which creates a UserApi account with a fresh number, launches the app and stops
 * on PhoneNumLogin; loginAs and toSettings build on it. The number field is shared by the helpers
 * and the later masked-number checks, so a test must set it before reading it. Popups are reached
 * through Phone.pop, and custom-drawn views are drawn onto a scratch bitmap before synthetic
 * touches are sent to them. Each test ends with logout and close, so the next one starts at Login.
 */
package com.brabevel.duibusiness.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import static host.Phone.pop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.im.push.PushNotifier;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.brabevel.net.business.login.LoginManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.indicator.TabPageIndicator;
import com.solbelio.dui.customview.indicator.TargetView;
import com.solbelio.dui.utils.UserInfoUtil;
import com.solbelio.dui.utils.Window;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.smssdk.d_2;
import host.Phone;
import stubs.server.StubServer;
import stubs.server.UserApi;

/**
 * The account jobs past login, from the start as a user reaches them: profile completion,
 * passwords, settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    /**
     * One Phone per test instance, logging to System.out.
     */
    private final Phone phone = new Phone(System.out);

    @After
    public void logout() {
        // The logout removes the saved token, so every test's launch lands on Login again.
        LoginManager.getManager().logout();
        phone.close();
    }

    /**
     * Set by toPasswordPage and by the phone-binding test; read by the masked-number assertions.
     */
    private String number;

    /** Starts the app and goes from Login to the password page of a new account. */
    private UserApi.User toPasswordPage(String password) {
        // The 136 prefix plus eight digits of nanoTime; 1234567890123 gives 13667890123.
        number = "136" + String.format("%08d", System.nanoTime() % 100000000);
        // The account exists on the server before launch, so tapping next leads to PhoneNumLogin
        // rather than to registration.
        UserApi.User user = UserApi.create("86", number, password);
        phone.startServer();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 15000));
        phone.type("verify_code_input", number);
        phone.tap("phone_next");
        assertTrue(phone.runUntilScreen("PhoneNumLogin", 8000));
        // Lets the page settle before callers look up its views.
        phone.run(1000);
        return user;
    }

    /** Starts the app and logs in by password as a new account. */
    private UserApi.User loginAs(String password) {
        // Returns right after the tap. Callers wait for the next screen themselves, and that
        // screen depends on user.initInfo.
        UserApi.User user = toPasswordPage(password);
        typeIn("password_input", "ed_input", password);
        phone.run(1000);
        phone.tap("input_one_finish");
        return user;
    }

    private void typeIn(String box, String field, String text) {
        ((EditText) ((ViewSuper) phone.find(box)).findView(field)).setText(text);
        // Sets the text inside a ViewSuper box, then runs 200 ms so the page reacts.
        phone.run(200);
    }

    @Test
    public void profileCompletionSavesNicknameAndSex() {
        UserApi.User user = loginAs("secret1");
        // A newly created account has its profile marked incomplete, so login lands on
        // PerfectInformation.
        assertTrue(phone.runUntilScreen("PerfectInformation", 8000));
        phone.run(1000);
        TabPageIndicator sex = (TabPageIndicator) phone.find("indicator");
        // The indicator starts on page 0.
        assertEquals("female first, then male", 0, sex.getPosition());
        // the user swipes the sex picker to its second page
        ((TargetView) phone.find("target_view")).setCurrentItem(1);
        phone.run(500);
        assertEquals(1, sex.getPosition());
        phone.type("nickname_input", "Bob");
        phone.tap("save");
        assertTrue(phone.runUntilScreen("Home", 8000));
        assertEquals("Bob", user.nickname);
        // Page 1 is saved as sex 1, both on the server and in the local user model.
        assertEquals("male is sex 1", 1, user.sex);
        assertFalse(user.initInfo);
        assertEquals(1, UserInfoUtil.userModel().getSex());
    }

    @Test
    public void forgotPasswordSetsANewOneByCodeAndLogsIn() {
        UserApi.User user = toPasswordPage("secret1");
        // Marking the profile complete makes the login after the reset go to Home instead of
        // PerfectInformation.
        user.initInfo = false;
        phone.tap("input_login_forget_password");
        assertTrue(phone.runUntilScreen("FindPassword", 8000));
        phone.run(1000);
        // The sent code is read first so that the wrong code can be chosen to differ from it.
        String code = d_2.sentCode("86", number);
        // a harmless mistake: a wrong code is cleared and the page stays on the code step
        ViewSuper codeBox = (ViewSuper) phone.find("phone_num_code_input");
        EditText codeInput = (EditText) codeBox.findView("verify_code_input");
        // 111111 if the real code is 000000, otherwise 000000, so this code is wrong in every
        // case.
        codeInput.setText("000000".equals(code) ? "111111" : "000000");
        phone.run(1500);
        assertEquals("", codeInput.getText().toString());
        codeInput.setText(code);
        phone.run(1500);
        // The right code reveals the two-password section on the same page.
        assertEquals(android.view.View.VISIBLE, phone.find("two_password_content").getVisibility());
        typeIn("password_one_input", "ed_input", "newpass1");
        typeIn("password_two_input", "ed_input", "newpass1");
        // With matching passwords, the reset then logs in without another screen.
        phone.tap("input_two_finish");
        // the new password is set on the server and the page logs in with it
        assertTrue(phone.runUntilScreen("Home", 8000));
        // The same uid shows the login used the account that was reset.
        assertEquals(user.uid, UserInfoUtil.userModel().getUid());
    }

    /** Logs in a profile-complete account and opens Settings as the user page's setting button does. */
    private UserApi.User toSettings() {
        UserApi.User user = toPasswordPage("secret1");
        // A complete profile lets login go straight to Home.
        user.initInfo = false;
        typeIn("password_input", "ed_input", "secret1");
        phone.run(1000);
        phone.tap("input_one_finish");
        assertTrue(phone.runUntilScreen("Home", 8000));
        phone.run(1000);
        // Model id 41002 opens the page, which runUntilScreen confirms is Setting.
        Window.openNewDui("41002");
        assertTrue(phone.runUntilScreen("Setting", 8000));
        phone.run(1000);
        return user;
    }

    /**
     * Fails with the id in its message when the popup view is missing; otherwise clicks it and
     * runs 500 ms.
     */
    private void tapPop(String id) {
        View v = pop(id);
        assertTrue("popup view " + id + " shown", v != null);
        v.performClick();
        phone.run(500);
    }

    @Test
    public void logoutFromSettingsGoesBackToLoginForGood() {
        toSettings();
        phone.tap("logout");
        phone.run(500);
        // cancel keeps the user logged in
        tapPop("cancel");
        // Cancel leaves Setting as the current page.
        assertEquals("Setting", phone.business().getClass().getSimpleName());
        phone.tap("logout");
        phone.run(500);
        tapPop("ok");
        assertTrue(phone.runUntilScreen("Login", 8000));
        // Relaunching checks that the token was dropped; with a kept token the launch would go to
        // Home instead.
        phone.close();
        phone.launch();
        assertTrue("no token is kept: the next start lands on Login", phone.runUntilScreen("Login", 15000));
    }

    /** Taps the i-th button of the open list dialog (n_btn_dialog), where the user's finger would be. */
    private void tapListButton(int i) {
        // The list dialog's view has the id n_btn.
        View list = pop("n_btn");
        assertTrue("list dialog shown", list != null);
        // The view is drawn onto a throwaway bitmap of its own size before its buttons array is
        // read, so anything set while drawing is filled in.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        try {
            // Reads the private buttons field by reflection. An index past the array's end throws
            // ArrayIndexOutOfBoundsException rather than an AssertionError.
            java.lang.reflect.Field f = list.getClass().getDeclaredField("buttons");
            f.setAccessible(true);
            RectF r = ((RectF[]) f.get(list))[i];
            // A single ACTION_DOWN at the centre of the chosen rectangle is dispatched, with no
            // ACTION_UP after it.
            MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
            list.dispatchTouchEvent(down);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        phone.run(500);
    }

    private String rowValue(String row) {
        // A settings row's value is the text of its secondTitle-ii child.
        return ((TextView) ((ViewSuper) phone.find(row)).findView("secondTitle-ii")).getText().toString();
    }

    @Test
    public void privacyChoiceIsSavedOnTheServer() {
        toSettings();
        phone.tap("privacy");
        assertTrue(phone.runUntilScreen("MyPrivacySetting", 8000));
        phone.run(1500);
        // The default message right is Everybody.
        assertEquals("Everybody", rowValue("set_my_msg_right"));
        phone.tap("set_my_msg_right");
        phone.run(500);
        // Button 1 of the list is Friends only, as the row shows afterwards.
        tapListButton(1);
        phone.run(1000);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Friends only", rowValue("set_my_msg_right"));
        phone.tap("set_my_comm_right");
        phone.run(500);
        // Button 2 is Nobody, which is checked only after the page reloads.
        tapListButton(2);
        phone.run(1000);
        // the page read again from the server shows both choices
        phone.back();
        assertTrue(phone.runUntilScreen("Setting", 8000));
        phone.run(1000);
        // Reopening builds a new MyPrivacySetting page, so the rows come from saved values and not
        // from the previous page's state.
        phone.tap("privacy");
        assertTrue(phone.runUntilScreen("MyPrivacySetting", 8000));
        phone.run(1500);
        assertEquals("Friends only", rowValue("set_my_msg_right"));
        assertEquals("Nobody", rowValue("set_my_comm_right"));
    }

    @Test
    public void passwordChangeFromAccountAndSecurity() {
        UserApi.User user = toSettings();
        phone.tap("identification");
        assertTrue(phone.runUntilScreen("BindAccount", 8000));
        phone.run(2000);
        // Masking keeps characters 0 to 2 and 7 onward: 13612345678 shows as 136****5678.
        assertEquals("the registered number shows masked", number.substring(0, 3) + "****" + number.substring(7),
                rowValue("phone_num"));
        phone.tap("revise_password");
        assertTrue(phone.runUntilScreen("RevicePassword", 8000));
        phone.run(1000);
        // a harmless mistake: a wrong old password is refused by the server and the page stays
        typeIn("password_one_input", "ed_input", "wrong12");
        typeIn("password_two_input", "ed_input", "better2");
        typeIn("password_three_input", "ed_input", "better2");
        phone.tap("input_three_finish");
        phone.run(1500);
        assertEquals("RevicePassword", phone.business().getClass().getSimpleName());
        // The server record still has the old password.
        assertEquals("secret1", user.password);
        // Only the old password is retyped; the two new ones are still filled in.
        typeIn("password_one_input", "ed_input", "secret1");
        phone.tap("input_three_finish");
        // A successful change returns to BindAccount.
        assertTrue(phone.runUntilScreen("BindAccount", 8000));
        assertEquals("better2", user.password);
    }

    @Test
    public void thirdPartySignInFromLogin() {
        phone.startServer();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 15000));
        phone.run(1000);
        // the terms must be agreed first: the code's own message
        phone.tap("select_icon");
        phone.run(500);
        phone.tap("third_login_icon2");
        phone.run(500);
        assertEquals("Please agree to the privacy policy and terms first", ShadowToast.getTextOfLatestToast());
        phone.tap("select_icon");
        phone.run(500);
        // WeChat needs its app, which this phone lacks
        phone.tap("third_login_icon1");
        phone.run(500);
        // Confirming the prompt leads to the toast about the missing app.
        tapPop("ok");
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        phone.tap("third_login_icon2");
        phone.run(500);
        // The confirmation popup's title names the platform.
        assertEquals("Open QQ?", ((TextView) pop("tv_title")).getText().toString());
        tapPop("ok");
        // a first sign-in makes a new account, which completes its profile
        assertTrue(phone.runUntilScreen("PerfectInformation", 8000));
        // The server record is looked up by the uid the app now holds.
        UserApi.User user = UserApi.user(UserInfoUtil.userModel().getUid());
        assertTrue(user.initInfo);
        phone.tap("skip");
        assertTrue(phone.runUntilScreen("Home", 8000));
    }

    /**
     * Opens Setting by model id and goes on to BindAccount; it is called once Home is shown.
     */
    private void openAccountAndSecurity() {
        Window.openNewDui("41002");
        assertTrue(phone.runUntilScreen("Setting", 8000));
        phone.run(1000);
        phone.tap("identification");
        assertTrue(phone.runUntilScreen("BindAccount", 8000));
        phone.run(2000);
    }

    @Test
    public void bindAndUnbindAThirdPartyAccount() {
        UserApi.User user = toSettings();
        phone.tap("identification");
        assertTrue(phone.runUntilScreen("BindAccount", 8000));
        phone.run(2000);
        // An account made by phone starts with this platform unbound.
        assertEquals("Not bound", rowValue("bind_platform2"));
        phone.tap("bind_platform2");
        phone.run(500);
        assertEquals("Open QQ?", ((TextView) pop("tv_title")).getText().toString());
        tapPop("ok");
        // Polls for up to 10000 ms until the row reads Bound, since the binding completes only
        // after the app and server finish.
        phone.await("QQ bound", () -> "Bound".equals(rowValue("bind_platform2")), 10000);
        // The server keeps bindings by source number, and source 3 holds the openid bound from
        // this row.
        String openid = user.bindings.get(3);
        assertTrue("QQ (source 3) bound on the server", openid != null);
        phone.tap("bind_platform2");
        phone.run(500);
        assertEquals("Unbind QQ?", ((TextView) pop("tv_title")).getText().toString());
        tapPop("ok");
        phone.run(1500);
        assertEquals("Not bound", rowValue("bind_platform2"));
        // Unbinding removes the only binding, leaving bindings empty.
        assertTrue(user.bindings.isEmpty());
    }

    @Test
    public void thirdPartyAccountBindsAPhoneNumber() {
        phone.startServer();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 15000));
        phone.run(1000);
        // Signing in through the third icon and confirming its popup creates a new account, which
        // lands on PerfectInformation.
        phone.tap("third_login_icon3");
        phone.run(500);
        tapPop("ok");
        assertTrue(phone.runUntilScreen("PerfectInformation", 8000));
        phone.run(500);
        phone.tap("skip");
        assertTrue(phone.runUntilScreen("Home", 8000));
        phone.run(1000);
        // The user record is kept so that its bindings and password can be checked after the phone
        // is bound.
        UserApi.User user = UserApi.user(UserInfoUtil.userModel().getUid());
        openAccountAndSecurity();
        phone.tap("phone_num");
        assertTrue(phone.runUntilScreen("BindPhoneNumber", 8000));
        phone.run(1000);
        ViewSuper numberBox = (ViewSuper) phone.find("title_bind_input");
        // a harmless mistake: too short a number
        ((EditText) numberBox.findView("verify_code_input")).setText("1380");
        phone.run(300);
        phone.tap("phone_next");
        phone.run(500);
        assertEquals("Wrong phone number", ShadowToast.getTextOfLatestToast());
        // The fresh number goes into the shared field so the masked-row check below can build its
        // expected text.
        number = "135" + String.format("%08d", System.nanoTime() % 100000000);
        ((EditText) numberBox.findView("verify_code_input")).setText(number);
        phone.run(300);
        phone.tap("phone_next");
        phone.run(1500);
        ViewSuper codeBox = (ViewSuper) phone.find("phone_num_code_input");
        ((EditText) codeBox.findView("verify_code_input")).setText(d_2.sentCode("86", number));
        phone.run(1500);
        typeIn("password_one_input", "ed_input", "phone12");
        typeIn("password_two_input", "ed_input", "phone12");
        // Binding a number also sets the account's password, as the last assertion checks.
        phone.tap("input_two_finish");
        assertTrue(phone.runUntilScreen("BindAccount", 8000));
        phone.run(1000);
        assertEquals(number.substring(0, 3) + "****" + number.substring(7), rowValue("phone_num"));
        // Binding source 1 holds the phone number.
        assertEquals(number, user.bindings.get(1));
        assertEquals("phone12", user.password);
    }

    @Test
    public void cacheSizeShownAndCleared() throws Exception {
        // The file is written before Settings opens so that the cache size shown includes it: 600
        // * 1024 is 614400 bytes.
        java.io.File junk = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        java.nio.file.Files.write(junk.toPath(), new byte[600 * 1024]);
        toSettings();
        phone.tap("cache");
        assertTrue(phone.runUntilScreen("Cache", 8000));
        phone.run(1500);
        // Only the KB suffix is asserted, not the figure.
        assertTrue(rowValue("clear_systemcache"), rowValue("clear_systemcache").endsWith("KB"));
        phone.tap("clear_systemcache");
        phone.run(500);
        assertEquals("Clear the system cache?", ((TextView) pop("tv_title")).getText().toString());
        tapPop("ok");
        phone.run(1500);
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
        assertFalse(junk.exists());
        // After clearing, the row reads 0K.
        assertEquals("0K", rowValue("clear_systemcache"));
    }

    @Test
    public void aboutShowsVersionAndOpensThePrivacyPage() throws Exception {
        toSettings();
        phone.tap("about");
        assertTrue(phone.runUntilScreen("AboutMoka", 8000));
        phone.run(1000);
        // The expected version is the app's versionName from the PackageManager.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) phone.find("moka_version_name")).getText().toString());
        // the server offers no newer version
        phone.tap("moka_checkv");
        phone.run(1500);
        assertEquals("Beta", ShadowToast.getTextOfLatestToast());
        phone.tap("user_private");
        assertTrue(phone.runUntilScreen("ShowWebView", 8000));
        phone.run(1000);
        android.webkit.WebView web = (android.webkit.WebView) phone.find("cwv_web");
        String url = web.getUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/page/user_privacy_policy_url"));
        // the page's links: the app's own page opens in it, another site's in the browser
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, StubServer.baseUrl() + "/page/week_event");
        // A link to the app's own server loads in this WebView.
        assertEquals(StubServer.baseUrl() + "/page/week_event", web.getUrl());
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/");
        // A link to another site leaves the WebView's URL unchanged and starts an activity
        // instead, whose data is that URL.
        assertEquals(StubServer.baseUrl() + "/page/week_event", web.getUrl());
        // Robolectric's getNextStartedActivity returns the intent of the next activity the page
        // started.
        assertEquals(Uri.parse("https://elsewhere.example/"), shadowOf(phone.top()).getNextStartedActivity().getData());
    }

    @Test
    public void noticeSwitchesAreKept() {
        toSettings();
        phone.tap("notice");
        assertTrue(phone.runUntilScreen("MyNoticeSetting", 8000));
        phone.run(1000);
        // The current ring setting is read first, so the test works whichever way the switch
        // starts.
        boolean ring = PushNotifier.getInstance().isRingEnabled();
        View toggle = phone.find("switchtab_ring");
        // The toggle is drawn before the touch, as in tapListButton, and again after it.
        toggle.draw(new Canvas(Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = toggle.getWidth() / 2f;
        float y = toggle.getHeight() / 2f;
        // A down and then an up at the centre, 10 ms apart, make a tap.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        toggle.draw(new Canvas(Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888)));
        phone.run(1000);
        assertEquals(!ring, PushNotifier.getInstance().isRingEnabled());
        // The flip is also saved under RING_KEY. Passing the old value as the default means a
        // missing key reads back unchanged and fails this check.
        assertEquals(!ring, SharedPrefsStore.getInstance().getBoolean2(PushNotifier.RING_KEY, ring));
    }

    /** Picks, from the phone's album, a picture of a QR code holding text. */
    private void pickQrPicture(String text) throws Exception {
        // nanoTime in the name gives each call its own file in the app's files directory.
        java.io.File png = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "qr" + System.nanoTime() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            // The text is encoded as a 300-pixel QR bitmap and saved as a PNG at quality 100.
            QRCodeEncoder.syncEncodeQRCode(text, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping scanGoPhoto starts the album picker.
        phone.tap("scanGoPhoto");
        phone.run(500);
        Intent picked = new Intent().setData(Uri.fromFile(png));
        // Robolectric matches the request intent to the activity the page started, then hands the
        // picked file's Uri back as an OK result.
        shadowOf(phone.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, picked);
        phone.run(1500);
    }

    @Test
    public void scanningALoginCodeFromLoginSignsIn() throws Exception {
        // Only the user record is needed later, for its login code and uid.
        UserApi.User user = UserApi.create("86", "134" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        user.initInfo = false;
        // Granting CAMERA first lets the scan page open without asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.startServer();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 15000));
        phone.run(1000);
        phone.tap("scan");
        assertTrue(phone.runUntilScreen("MyScan", 8000));
        phone.run(1000);
        // a code the server does not know leads nowhere
        pickQrPicture("hello");
        // Waits up to 10000 ms, because the failure toast appears only after the server replies.
        phone.await("the failed request's toast", () -> "The request failed".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("MyScan", phone.business().getClass().getSimpleName());
        // UserApi.newLoginCode gives the text of a login code the server accepts for this user.
        pickQrPicture(UserApi.newLoginCode(user));
        assertTrue(phone.runUntilScreen("Home", 8000));
        assertEquals(user.uid, UserInfoUtil.userModel().getUid());
    }

    @Test
    public void scanningALoginCodeWhileSignedInAsksToLogOutFirst() throws Exception {
        // The code's account: the phone ends up signed in as this user.
        UserApi.User other = UserApi.create("86", "137" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        other.initInfo = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The account signed in first, whose session the scanned code replaces.
        UserApi.User me = UserApi.create("86", "138" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        me.initInfo = false;
        phone.startServer();
        phone.loginToHome(me.phone, "secret1");
        // the own page's more button: share this page, scan a QR code
        org.greenrobot.eventbus.EventBus.getDefault().post("noticeToMe");
        phone.run(1500);
        phone.tap("more");
        phone.run(500);
        // Index 1 is the second entry of the more list, scan.
        tapListButton(1);
        assertTrue(phone.runUntilScreen("MyScan", 8000));
        phone.run(1000);
        pickQrPicture(UserApi.newLoginCode(other));
        // Waits until the log-out question is shown, which happens after the code is read.
        phone.await("the log-out question", () -> pop("tv_title") != null, 10000);
        assertEquals("Log out of this account?", ((TextView) pop("tv_title")).getText().toString());
        tapPop("ok");
        assertTrue(phone.runUntilScreen("Home", 8000));
        // After confirming, the phone is signed in as other, not me.
        assertEquals(other.uid, UserInfoUtil.userModel().getUid());
    }
}
