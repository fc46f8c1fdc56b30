package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import com.brabevel.duibusiness.business.me.my.ProfileJobsTest;
import com.brabevel.net.business.login.LoginManager;
import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.utils.UserInfoUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.UserApi;

/**
 * The start command's actions: a user registers with the SMS code, turns to a Home tab and comes back by the saved
 * token; a touch beside a popup goes to the popup; the phone's gallery answers a picture pick.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own Phone printing to
     * standard output.
     */
    private final Phone phone = new Phone(System.out);

    /**
     * Runs after each test, failing ones too, so the next test starts logged out with the previous
     * phone closed.
     */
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
        // runUntilScreen gives false when the named screen does not show within the limit, so the
        // message names the step that stalled.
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
        // pop gives null once no popup shows that view, which proves the touch on select_icon
        // reached the popup and closed it.
        assertNull("the popup took the touch and closed", Phone.pop("tv_title"));
        // getValue yields an Object; String.valueOf turns it, or null, into text, so the check
        // holds whatever type the view stores.
        assertEquals("the terms behind it stay agreed", "true", String.valueOf(((ViewSuper) phone.find("select_icon")).getValue("selected")));
    }

    @Test
    public void aLoginCodePickedFromTheGalleryForTheScannerSignsIn() throws Exception {
        UserApi.User user = UserApi.create("86", "135" + String.format("%08d", System.nanoTime() % 100000000), "secret1");
        user.initInfo = false;
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // syncEncodeQRCode gives null when encoding fails, which would throw here rather than
            // write an empty file.
            QRCodeEncoder.syncEncodeQRCode(UserApi.newLoginCode(user), 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery's path list is static and shared with other tests, so it is cleared to offer
        // only code.png.
        ProfileJobsTest.Gallery.paths.clear();
        ProfileJobsTest.Gallery.paths.add(png.getPath());
        // The provider is created after the list is filled, under the MediaStore authority, so the
        // picker's query reaches it.
        Robolectric.buildContentProvider(ProfileJobsTest.Gallery.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.startServer();
        phone.launch();
        phone.play("tap ok_popu; tap scan; tap scanGoPhoto; choose code.png");
        assertTrue(phone.runUntilScreen("Home", 15000));
        // A matching uid shows the sign-in came from the scanned code's user, not from some other
        // account.
        assertEquals(user.uid, UserInfoUtil.userModel().getUid());
    }
}
