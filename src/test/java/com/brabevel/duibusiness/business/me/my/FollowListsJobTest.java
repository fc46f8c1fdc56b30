package com.brabevel.duibusiness.business.me.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.create.ViewSuper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;
import stubs.server.UserApi;

/**
 * Job 6 from the start: after Login, the fans and follow lists a user page opens (MyFans.enter and
 * MyFollow.enter, as its fans and follow counts do): a fan followed back from the fans list, one's
 * own follow list then holding both, and another user's empty list with its own message.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListsJobTest {
    private static final int VIEW_ID = com.ralnenix.moka.R.id.view_id;
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        phone.close();
    }

    private void await(String what, Callable<Boolean> c) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!Boolean.TRUE.equals(c.call())) {
                assertTrue("timed out: " + what, System.currentTimeMillis() < end);
                phone.run(50);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static UserApi.User user(String name) {
        UserApi.User u = UserApi.create("86", "135" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        u.nickname = name;
        u.initInfo = false;
        return u;
    }

    private void loginToHome(UserApi.User u) {
        phone.startServer();
        phone.launch();
        assertTrue(phone.runUntilScreen("Login", 20000));
        phone.type("verify_code_input", u.phone);
        phone.tap("phone_next");
        assertTrue(phone.runUntilScreen("PhoneNumLogin", 10000));
        ((EditText) ((ViewSuper) phone.find("password_input")).findView("ed_input")).setText("secret1");
        phone.run(1000);
        phone.tap("input_one_finish");
        assertTrue(phone.runUntilScreen("Home", 15000));
        phone.run(1000);
    }

    private List<View> views(String duiId) {
        List<View> found = new ArrayList<>();
        collect(((BusinessSuper) phone.business()).getDecorView(), duiId, found);
        return found;
    }

    private static void collect(View v, String duiId, List<View> found) {
        if (v.isShown() && duiId.equals(v.getTag(VIEW_ID))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), duiId, found);
            }
        }
    }

    private List<String> texts(String duiId) {
        List<String> t = new ArrayList<>();
        for (View v : views(duiId)) {
            t.add(((TextView) v).getText().toString());
        }
        return t;
    }

    @Test
    public void fansListFollowsBackAndFollowListShowsBoth() {
        UserApi.User me = user("Mia");
        UserApi.User idol = user("Ivo");
        UserApi.User fan = user("Fay");
        UserApi.follow(me.uid, idol.uid, true);
        UserApi.follow(fan.uid, me.uid, true);
        loginToHome(me);

        MyFans.enter(me.uid);
        assertTrue(phone.runUntilScreen("MyFans", 10000));
        await("fans", () -> texts("friend_name").equals(List.of("Fay")));
        assertEquals(List.of("Follow"), texts("btn_text"));
        phone.run(1000);
        views("btn_text").get(0).performClick();
        await("followed back", () -> UserApi.follows(me.uid, fan.uid));
        await("button", () -> texts("btn_text").equals(List.of("Chat")));

        phone.back();
        assertTrue(phone.runUntilScreen("Home", 10000));
        phone.run(1000);
        MyFollow.enter(me.uid);
        assertTrue(phone.runUntilScreen("MyFollow", 10000));
        await("follows", () -> texts("friend_name").size() == 2);
        assertEquals(List.of("Ivo", "Fay"), texts("friend_name"));

        // another user's follow list: Fay follows nobody but me
        phone.run(1000);
        phone.back();
        assertTrue(phone.runUntilScreen("Home", 10000));
        phone.run(1000);
        MyFollow.enter(idol.uid);
        assertTrue(phone.runUntilScreen("MyFollow", 10000));
        await("empty list", () -> texts("status_text").equals(List.of("None yet")));
        assertEquals(List.of(), texts("friend_name"));
    }
}
