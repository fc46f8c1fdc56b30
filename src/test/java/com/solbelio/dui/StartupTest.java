/*
 * Robolectric tests that drive the whole app through a host Phone: each test starts the stub
 * server, launches the app, and then polls the foreground business object until a page with the
 * wanted model id has a decor view. The first test follows a new user from the splash page to the
 * login page. The second test swaps in an asset listing with an extra image folder and checks that
 * image files are still copied into storage. The phone is closed after every test.
 */
package com.solbelio.dui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import android.content.res.AssetManager;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.ImageManager;

import host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Arrays;

/**
 * The start job: the launcher activity prepares the DUI and MainActivity shows the first model
 * (30007, the splash page) from assets/dui with its views; with the business layer built, the
 * Splash business then takes a new user on to the Login page (40001).
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Each test gets its own Phone, because JUnit builds a new instance per test method, and the
     * phone writes its output to System.out.
     */
    private final Phone phone = new Phone(System.out);

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, so one test's phone never carries
        // over into the next.
        phone.close();
    }

    /**
     * Polls for up to 20 seconds of wall-clock time, advancing the phone with run(50) in each
     * round. It returns the current business once its decor view exists and its model id matches.
     * It returns null on timeout, so the caller's assertNotNull message names the page that never
     * appeared.
     */
    private BusinessSuper runUntilModel(String modelId) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            phone.run(50);
            // The cast expects business() to give a BusinessSuper or null; any other type would
            // throw ClassCastException here.
            BusinessSuper page = (BusinessSuper) phone.business();
            if (page != null && page.getDecorView() != null && modelId.equals(page.getModelId())) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void newUserStartsAtSplashThenLogin() {
        phone.startServer();
        phone.launch();
        BusinessSuper splash = runUntilModel("30007");
        assertNotNull("first page not shown", splash);
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals("Splash", splash.getClass().getSimpleName());
        // Polling simply continues from the splash page, so the move to Login needs no input from
        // the test.
        BusinessSuper login = runUntilModel("40001");
        assertNotNull("login page not shown", login);
        assertEquals("Login", login.getClass().getSimpleName());
        assertNotNull(phone.find("phone_next"));
        assertNotNull(phone.find("third_login_icon1"));
    }

    /** A phone whose image asset folder holds a second, empty entry after `dui`. */
    @Implements(AssetManager.class)
    public static class TwoImageFolders extends Phone.AssetFolder {
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws java.io.IOException {
            // Takes the real listing from Phone.AssetFolder and changes only the "img" path by
            // appending "more". For example, ["dui"] becomes ["dui", "more"]; every other path is
            // returned unchanged.
            String[] all = Phone.AssetFolder.nativeList(ptr, path);
            if (!"img".equals(path)) {
                return all;
            }
            String[] more = Arrays.copyOf(all, all.length + 1);
            more[all.length] = "more";
            return more;
        }
    }

    @Test
    @Config(shadows = TwoImageFolders.class)
    public void theStartCopiesEveryImageFolder() {
        phone.startServer();
        phone.launch();
        assertNotNull("first page not shown", runUntilModel("30007"));
        File dir = new File(ImageManager.instance().getImageStorageDir(RuntimeEnvironment.getApplication()));
        // An image from the dui folder still has to arrive, even though the listing now holds a
        // second folder.
        assertTrue(new File(dir, "account_record_1.png").exists());
    }
}
