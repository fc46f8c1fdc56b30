package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brabevel.net.business.login.LoginManager;
import com.solbelio.dui.create.ViewSuper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's actions: a user registers with the SMS code, turns to a Home tab and comes back by the saved
 * token; a touch beside a popup goes to the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    private final Phone phone = new Phone(System.out);

    @After
    public void logout() {
        LoginManager.getManager().logout();
        phone.close();
    }

    @Test
    public void aNewNumberRegistersByItsSmsCodeAndARestartLandsOnHome() {
        phone.startServer();
        phone.launch();
        // the actions start at once: each waits until the view it names is shown (the splash comes first)
        String number = "136" + String.format("%08d", System.nanoTime() % 100000000);
        phone.play("tap ok_popu; type verify_code_input " + number + "; tap phone_next; wait 1500; type verify_code_input {sms}; wait 1500;"
                + "type password_one_input abc123; type password_two_input abc123; tap input_two_finish");
        assertTrue("a new account completes its profile", phone.runUntilScreen("PerfectInformation", 8000));
        phone.play("type nickname_input Alice; tap save");
        assertTrue(phone.runUntilScreen("Home", 8000));
        // the tab bar draws its five labels: a touch on the fourth turns to the message hub
        phone.play("wait 1000; tap indicator_view@70,50; wait 1000");
        assertNotNull(phone.find("message_title"));
        phone.play("restart");
        assertTrue("a saved token leads to Home", phone.runUntilScreen("Home", 15000));
    }

    @Test
    public void aTouchBesideAPopupClosesItAndLeavesThePageBehind() {
        phone.startServer();
        phone.launch();
        phone.play("tap ok_popu; tap third_login_icon1");
        assertEquals("Open WeChat?", ((TextView) Phone.pop("tv_title")).getText().toString());
        phone.play("tap select_icon");
        assertNull("the popup took the touch and closed", Phone.pop("tv_title"));
        assertEquals("the terms behind it stay agreed", "true", String.valueOf(((ViewSuper) phone.find("select_icon")).getValue("selected")));
    }
}
