/*
 * Exercises ShareManager and ThirdLoginManager under Robolectric. Platform clients count as
 * installed only when a test registers their package with the shadow package manager. Each share
 * builds a ShareContent whose callbacks append to events and store the response map in shared,
 * then idles the main looper so those callbacks have run before the assertions. Because both
 * fields are reset before every share, an empty events list means nothing was sent at all. After
 * each test, settle drains the shared thread pool and idles the main looper once more.
 */
package com.brabevel.moblib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brabevel.moblib.login.LoginCallback;
import com.brabevel.moblib.login.LoginSession;
import com.brabevel.moblib.login.LoginUser;
import com.brabevel.moblib.login.ThirdLoginManager;
import com.brabevel.moblib.share.ShareCallback;
import com.brabevel.moblib.share.ShareContent;
import com.brabevel.moblib.share.ShareManager;
import com.brabevel.moblib.share.ShareUninstaller;
import com.ralnenix.karaoke.threads.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sharing through ShareManager and third-party sign-in through ThirdLoginManager, with the
 * platforms' SDK answering through the code's own callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndThirdLoginTest {
    private Context context;
    /**
     * Callback outcomes in order of arrival, compared as the list's toString, e.g. "[complete]" or
     * "[uninstalled]".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The response map from the last onComplete, or null when the last share did not complete.
     */
    private HashMap<String, Object> shared;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // MobManager is initialised with the application context before every test.
        MobManager.init(context);
    }

    /** The app's start-up requests answer on the main looper: a busy machine's late answer lands here, not in the next test's set-up. */
    @After
    public void settle() throws InterruptedException {
        // The cast assumes ThreadPool.normalPool is a ThreadPoolExecutor; the loop polls every 10
        // ms, for at most 10 seconds, until no task is active or queued.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPool.normalPool;
        long end = System.currentTimeMillis() + 10000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Idling after the pool drains runs whatever those tasks posted to the main looper, so it
        // runs now and not during the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Only packages installed this way count as a present client; in a test that installs
        // nothing, every platform's client is missing.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private ShareContent content(int platform, int contentType) {
        ShareContent c = new ShareContent();
        c.setPlatformType(platform);
        c.setContentType(contentType);
        c.setTitle("My song");
        c.setText("Listen");
        c.setUrl("http://127.0.0.1:18080/ugc/42");
        c.setCallback(new ShareCallback() {
            @Override
            public void onComplete(ShareContent s, int action, HashMap<String, Object> response) {
                events.add("complete");
                shared = response;
            }

            @Override
            public void onError(ShareContent s, int action, Throwable throwable) {
                events.add("error");
            }

            @Override
            public void onCancel(ShareContent s, int action) {
                events.add("cancel");
            }
        });
        // The uninstaller only records that it was asked; the Line case expects it to be called
        // when the client is missing, in place of any share callback.
        c.setUninstaller(new ShareUninstaller() {
            @Override
            public boolean unInstall(ShareContent s) {
                events.add("uninstalled");
                return true;
            }
        });
        return c;
    }

    private void share(ShareContent c) {
        events.clear();
        shared = null;
        ShareManager.instance.share(c);
        // The share's callbacks are delivered through the main looper; idling it here means events
        // and shared are final when share returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareOfAWorkReachesTheCallback() {
        install("com.facebook.katana");
        share(content(1, 11));
        assertEquals("[complete]", events.toString());
        // Facebook's link share sends the page with the title as its quote
        assertEquals("http://127.0.0.1:18080/ugc/42", shared.get("url"));
        assertEquals("My song", shared.get("quote"));
        assertEquals(4, shared.get("shareType"));
    }

    @Test
    public void missingClientGoesToTheUninstallerOrFails() {
        // This test installs no packages, so neither Line's client nor WeChat's is present.
        share(content(2, 11));   // Line asks the uninstaller and shares nothing
        assertEquals("[uninstalled]", events.toString());
        share(content(7, 11));   // WeChat shares anyway, and the platform reports the error
        assertEquals("[error]", events.toString());
    }

    @Test
    public void shareContentIsBuiltPerPlatform() {
        install("com.twitter.android");
        install("jp.naver.line.android");
        install("com.tencent.mobileqq");
        share(content(0, 11));   // Twitter: text, a space, then the link
        assertEquals("Listen http://127.0.0.1:18080/ugc/42", shared.get("text"));
        share(content(2, 11));   // Line: title and link on two lines
        assertEquals("My song\nhttp://127.0.0.1:18080/ugc/42", shared.get("text"));
        ShareContent music = content(8, 14);   // QQ music: the page is the title link, the media the music
        music.setMediaUrl("http://127.0.0.1:18080/res/42.m4a");
        share(music);
        assertEquals("http://127.0.0.1:18080/ugc/42", shared.get("titleUrl"));
        assertEquals("http://127.0.0.1:18080/res/42.m4a", shared.get("musicUrl"));
        // For content types 13 and 99, no callback fires and the uninstaller is not asked, which
        // leaves events empty.
        share(content(8, 13));   // QQ takes no video: nothing is sent
        assertTrue(events.isEmpty());
        share(content(8, 99));   // an unknown content type shares nothing
        assertTrue(events.isEmpty());
    }

    @Test
    public void weChatTextKeepsTheLinkApartAndShowsNoMissingLink() {
        install("com.tencent.mm");
        share(content(7, 11));   // WeChat: text, a space, then the link
        assertEquals("Listen http://127.0.0.1:18080/ugc/42", shared.get("text"));
        ShareContent noLink = content(7, 11);
        noLink.setUrl(null);
        // With the url null, the text is the text alone, with no space after it.
        share(noLink);
        assertEquals("Listen", shared.get("text"));
    }

    @Test
    public void thirdPartySignInGivesAUserIdAndIsReused() {
        final LoginUser[] user = new LoginUser[1];
        // Boolean rather than boolean, so the value stays null until a completion sets it.
        final Boolean[] fromRecord = new Boolean[1];
        LoginCallback callback = new LoginCallback() {
            @Override
            public void onComplete(LoginSession session, LoginUser loginUser, boolean isFromRecord) {
                user[0] = loginUser;
                fromRecord[0] = isFromRecord;
            }

            @Override
            public void onCancel(LoginSession session) {
                fail();
            }

            @Override
            public void onError(LoginSession session) {
                fail();
            }
        };
        // The first sign-in answers only after the main looper is idled, and it reports that the
        // user does not come from a stored record.
        ThirdLoginManager.instance.login(1, true, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(user[0].getUserId());
        assertEquals(1, user[0].getPlatformType());
        assertFalse(fromRecord[0]);
        String first = user[0].getUserId();

        user[0] = null;
        // The callback has run by the time this call returns: the assertions follow with no idle
        // in between.
        ThirdLoginManager.instance.login(1, false, callback);   // stored authorisation is reused
        assertEquals(first, user[0].getUserId());
        assertTrue(fromRecord[0]);

        // Logging out drops the stored authorisation for platform 1, so the next call cannot
        // answer from a record.
        ThirdLoginManager.instance.logout(1);
        user[0] = null;
        ThirdLoginManager.instance.login(1, false, callback);
        assertNull(user[0]);    // after logout, a fresh authorisation is pending on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the pending authorisation; it completes with fromRecord false.
        assertFalse(fromRecord[0]);
    }

    /**
     * Called from the cancel and error callbacks, so either outcome fails the sign-in test.
     */
    private static void fail() {
        throw new AssertionError("sign-in did not complete");
    }
}
