/*
 * Drives the account flows end to end under Robolectric through the Phone helper. Each test starts
 * the server, launches the app, waits for a named screen, types into views found by id, and checks
 * toasts, page class names and the server's user records from UserApi. Phone numbers are a
 * three-digit prefix plus eight digits of System.nanoTime, so each run gets a fresh account. SMS
 * codes are read back with d_2.sentCode for the country code and number. The @After logout clears
 * the saved login so that tests do not depend on their order.
 */
package com.brabevel.duibusiness.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.brabevel.net.business.login.LoginManager;
import com.solbelio.dui.core.DUIFragmentManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.d_2;
import host.Phone;
import stubs.server.UserApi;

/**
 * The account jobs from the start as a user reaches them: Splash routing, phone registration with
 * an SMS code and profile completion, phone login by password and by code, and the saved token.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * One Phone per test instance; it logs to System.out and is closed after each test.
     */
    private final Phone phone = new Phone(System.out);

    /** The code's own logout (as Settings does), so the next test starts as a new user. */
    @After
    public void logout() {
        // Logging out before close drops the saved token; otherwise the next test's launch would
        // go to Home and startAtLogin's assertion would fail.
        LoginManager.getManager().logout();
        phone.close();
    }

    private void startAtLogin() {
        phone.startServer();
        phone.launch();
        // The test fails here if Login is not shown within 15000 ms.
        assertTrue("a new user lands on Login", phone.runUntilScreen("Login", 15000));
    }

    /**
     * Login reads the phone number from the field with id verify_code_input. A number unknown to
     * UserApi leads to PhoneNumRegist, and an account created beforehand leads to PhoneNumLogin.
     */
    private void next(String number) {
        phone.type("verify_code_input", number);
        phone.tap("phone_next");
    }

    /**
     * The field sits inside a ViewSuper box and is reached through findView; the 200 ms run lets
     * the page react to the new text.
     */
    private void typeIn(String box, String field, String text) {
        ((EditText) ((ViewSuper) phone.find(box)).findView(field)).setText(text);
        phone.run(200);
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void newNumberRegistersCompletesProfileAndComesBackByToken() {
        startAtLogin();
        // Example: nanoTime 1234567890123 % 100000000 is 67890123, giving 13867890123; %08d pads
        // smaller non-negative remainders to eight digits.
        String number = "138" + String.format("%08d", System.nanoTime() % 100000000);
        next(number);
        assertTrue(phone.runUntilScreen("PhoneNumRegist", 8000));
        phone.run(500);
        // Typing the code sent to +86 and this number moves the page on to the password step
        // without a tap.
        phone.type("verify_code_input", d_2.sentCode("86", number));
        phone.run(1000);
        // a harmless mistake: the two passwords differ, the code's own message shows
        typeIn("password_one_input", "ed_input", "abc123");
        typeIn("password_two_input", "ed_input", "abc124");
        phone.tap("input_two_finish");
        assertEquals("The passwords differ", ShadowToast.getTextOfLatestToast());
        typeIn("password_two_input", "ed_input", "abc123");
        phone.run(1000);
        phone.tap("input_two_finish");
        assertTrue("a new account completes its profile", phone.runUntilScreen("PerfectInformation", 8000));
        // An empty nickname is refused with a toast, and the page stays on PerfectInformation.
        phone.type("nickname_input", "");
        phone.tap("save");
        assertEquals("Please enter a nickname", ShadowToast.getTextOfLatestToast());
        phone.type("nickname_input", "Alice");
        phone.run(1000);
        phone.tap("save");
        assertTrue(phone.runUntilScreen("Home", 8000));
        UserApi.User user = UserApi.user(UserInfoUtil.userModel().getUid());
        assertEquals("Alice", user.nickname);
        // initInfo is false once the profile is saved, which is what lets a later login skip
        // PerfectInformation.
        assertFalse(user.initInfo);

        // the token is saved: the next start logs in by it and lands on Home
        phone.close();
        phone.launch();
        assertTrue("a saved token leads to Home", phone.runUntilScreen("Home", 15000));
    }

    @Test
    public void backFromThePasswordStepShowsTheCodeStepTitle() {
        startAtLogin();
        String number = "139" + String.format("%08d", System.nanoTime() % 100000000);
        next(number);
        assertTrue(phone.runUntilScreen("PhoneNumRegist", 8000));
        // The title is read only after the code step has rendered it, so the later comparison is
        // made against that step's own text.
        phone.await("the code step's title", () -> phone.find("page_title_content") != null, 5000);
        final String title = text("page_title_content");
        phone.type("verify_code_input", d_2.sentCode("86", number));
        phone.await("the password step", () -> phone.find("password_one_input") != null, 8000);
        phone.back();
        // The password box disappearing marks the return to the code step.
        phone.await("the code step", () -> phone.find("password_one_input") == null, 5000);
        assertTrue("the code step shows its own title again",
                phone.find("page_title_content") != null && title.equals(text("page_title_content")));
    }

    @Test
    public void registeredNumberLogsInByPassword() {
        String number = "139" + String.format("%08d", System.nanoTime() % 100000000);
        UserApi.User user = UserApi.create("86", number, "secret1");
        startAtLogin();
        next(number);
        assertTrue(phone.runUntilScreen("PhoneNumLogin", 8000));
        assertEquals(number, text("verify_code_input"));
        typeIn("password_input", "ed_input", "wrong12");
        phone.tap("input_one_finish");
        phone.run(1500);
        // The simple class name of the current business identifies the page on screen.
        assertEquals("a wrong password stays on the page", "PhoneNumLogin", phone.business().getClass().getSimpleName());
        typeIn("password_input", "ed_input", "secret1");
        phone.run(1000);
        phone.tap("input_one_finish");
        // the server says the profile is not complete yet
        assertTrue(phone.runUntilScreen("PerfectInformation", 8000));
        phone.tap("skip");
        assertTrue(phone.runUntilScreen("Home", 8000));
        // Skipping leaves the profile incomplete on the server.
        assertTrue(user.initInfo);
    }

    @Test
    public void loginBySmsCodeThenHomeTabsFollowNotices() {
        String number = "137" + String.format("%08d", System.nanoTime() % 100000000);
        // With initInfo false the profile counts as complete, so login goes straight to Home.
        UserApi.create("86", number, "secret1").initInfo = false;
        startAtLogin();
        next(number);
        assertTrue(phone.runUntilScreen("PhoneNumLogin", 8000));
        phone.tap("finish");
        phone.run(500);
        assertEquals("Code sent to +86" + number, text("page_title_content"));
        ViewSuper codeBox = (ViewSuper) phone.find("title_login_code");
        EditText code = (EditText) codeBox.findView("verify_code_input");
        // A six-digit code that cannot be the sent one: 111111 when the sent code is 000000,
        // otherwise 000000.
        code.setText("000000".equals(d_2.sentCode("86", number)) ? "111111" : "000000");
        phone.run(1500);
        assertEquals("a wrong code stays on the page", "PhoneNumLogin", phone.business().getClass().getSimpleName());
        // No tap follows: the right code logs in by itself.
        code.setText(d_2.sentCode("86", number));
        assertTrue("a complete profile goes straight Home", phone.runUntilScreen("Home", 8000));
        phone.run(1000);
        assertEquals("the sing tab opens first", "30003", shownTab());
        // The string event noticeToMe on the default EventBus switches Home to tab 41001.
        EventBus.getDefault().post("noticeToMe");
        phone.run(1000);
        assertEquals("41001", shownTab());
    }

    private static String shownTab() {
        // Home's shown tab is the modelId of the child fragment of the top fragment.
        return DUIFragmentManager.get().getTopFragment().childFragment.modelId;
    }
}
