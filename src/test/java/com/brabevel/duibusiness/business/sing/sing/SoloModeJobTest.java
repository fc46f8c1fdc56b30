package com.brabevel.duibusiness.business.sing.sing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brabevel.duibusiness.business.sing.sing.base.ModeBusinessSuper;
import com.brabevel.karaoke.storage.impl.SharedPrefsStore;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.customview.lrc.impls.LrcView;
import com.solbelio.dui.customview.progress.BaseProgressBar;
import com.solbelio.dui.utils.Window;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

/**
 * From the sing home's hot list: the sing button checks the free storage and the region
 * (the phone's located country against R.string.country, judged by the server), then the mode
 * screen downloads the song's accompaniment and lyrics with progress and offers solo or chorus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SoloModeJobTest.CountryGeocoder.class, Phone.RealSleep.class})
public class SoloModeJobTest {
    private final Phone phone = new Phone(System.out);

    /** The device's geocoder: every position lies in the country set here. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        static String country;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.ROOT);
            a.setCountryCode(country);
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }

    @Before
    public void setUp() {
        phone.startServer();
        phone.launch();
        assertTrue("login page not shown", phone.runUntilScreen("Login", 20000));
    }

    @After
    public void tearDown() {
        // the downloads outlive the test in this JVM: each test starts with none
        DownloadFactory.getDownloadManager().deleteSong(1001, null);
        DownloadFactory.getDownloadManager().deleteSong(1002, null);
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

    private String text(String duiId) {
        View v = phone.find(duiId);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** The shown pop's view duiId. */
    private static View pop(String duiId) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : find(pop.getContentView(), duiId);
    }

    private static View find(View v, String duiId) {
        if (duiId.equals(v.getTag(com.ralnenix.moka.R.id.view_id))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), duiId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static String popTitle() {
        View v = pop("tv_title");
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The phone is located in country; the region check asks the server again. */
    private void locateIn(String country, BusinessSuper page) {
        CountryGeocoder.country = country;
        ModeBusinessSuper.checkAccompanyPermission(page);
    }

    @Test
    public void singButtonChecksStorageAndRegionThenDownloadsTheSong() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7);
        here.setLongitude(-74.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        await("hot list", () -> phone.find("btn_sing") != null);
        BusinessSuper home = (BusinessSuper) phone.business();

        // no free storage: the code's dialog, and no mode screen
        phone.run(1000);
        phone.tap("btn_sing");
        await("storage dialog", () -> "Not enough free storage to sing".equals(popTitle()));
        pop("ok").performClick();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);

        // located outside the app's country (jp): the server refuses the song
        locateIn("US", home);
        await("region refused", () -> ModeBusinessSuper.getAccompanyPermission() == 0);
        phone.run(1000);
        phone.tap("btn_sing");
        await("region dialog", () -> "Not available in your area".equals(popTitle()));
        pop("ok").performClick();
        assertEquals("HomeSing", phone.business().getClass().getSimpleName());

        // located at home: the mode screen opens and downloads the song with progress
        locateIn("JP", home);
        await("region allowed", () -> ModeBusinessSuper.getAccompanyPermission() == 1);
        phone.run(1000);
        phone.tap("btn_sing");
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
        SoloMode mode = (SoloMode) phone.business();
        final String songId = mode.song.getId();
        final float[] progress = {0};
        await("download done", () -> {
            progress[0] = Math.max(progress[0], ((BaseProgressBar) mode.findView("download_progress")).getProgressValue());
            return phone.find("start_sing") != null;
        });
        assertEquals(mode.song.getName(), text("title"));
        assertTrue("no download progress shown", progress[0] > 0);
        assertTrue(DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(songId), null));
        assertNotNull(DownloadFactory.getDownloadManager().getSong(Integer.parseInt(songId), null).lyricScore);

        // mode choice: chorus, then back to solo
        phone.tap("chorus");
        assertTrue(phone.find("chorus").isSelected());
        assertFalse(phone.find("solo").isSelected());
        phone.run(500);
        phone.tap("solo");
        assertTrue(phone.find("solo").isSelected());
    }

    /** Opened offline, the mode screen offers a retry, which downloads the song once the network is back. */
    @Test
    public void retryDownloadsTheSongOnceTheNetworkIsBack() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        SharedPrefsStore.getInstance().setBoolean("boot_solomode", false); // the mode guide was seen
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        await("hot list", () -> phone.find("btn_sing") != null);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        phone.run(1000);
        phone.tap("btn_sing");
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
        await("retry offered", () -> phone.find("retry") != null);
        shadowOf(cm).setActiveNetworkInfo(online);
        phone.run(1000);
        phone.tap("retry");
        await("download done", () -> phone.find("start_sing") != null);
    }

    /** The row of the top page holding the text view duiId showing text, tapped as a user does. */
    private void tapRow(String duiId, String text) {
        phone.run(1000);
        final View[] row = {null};
        await(duiId + " " + text, () -> {
            row[0] = textView(((BusinessSuper) phone.business()).getDecorView(), duiId, text);
            return row[0] != null;
        });
        View v = row[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        phone.run(100);
    }

    private static View textView(View v, String duiId, String text) {
        View f = find(v, duiId);
        if (f instanceof TextView && f.isShown() && text.equals(((TextView) f).getText().toString())) {
            return f;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                f = textView(((ViewGroup) v).getChildAt(i), duiId, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * A song sung (its accompaniment downloaded) is listed under "Sung before"; it is sung
     * again from there without a new download, and a swipe's delete removes it and its files.
     */
    @Test
    public void songsSungBeforeAreListedSungAgainAndRemoved() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        await("hot list", () -> phone.find("btn_sing") != null);
        phone.run(1000);
        phone.tap("btn_sing");
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
        final String songId = ((SoloMode) phone.business()).song.getId();
        final String shown = ((SoloMode) phone.business()).song.getName();
        await("download done", () -> phone.find("start_sing") != null);
        // the first visit shows the mode guide over the screen: a back closes it first
        phone.run(1000);
        phone.back();
        if (!phone.runUntilScreen("HomeSing", 3000)) {
            phone.back();
        }
        assertTrue(phone.runUntilScreen("HomeSing", 20000));

        tapRow("tv_button1", "Sung before");
        assertTrue("sung-before page not shown", phone.runUntilScreen("Already", 20000));
        await("listed", () -> textView(((BusinessSuper) phone.business()).getDecorView(), "tv_name", shown) != null);
        assertEquals(View.GONE, ((View) ((BusinessSuper) phone.business()).findView("empty_view")).getVisibility());
        phone.run(1000);
        phone.tap("btn_sing");
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
        await("ready at once", () -> phone.find("start_sing") != null);
        phone.run(1000);
        phone.back();
        assertTrue(phone.runUntilScreen("Already", 20000));

        phone.run(1000);
        BusinessSuper already = (BusinessSuper) phone.business();
        find(already.getDecorView(), "swipe_tv_del").performClick();
        await("emptied", () -> ((View) already.findView("empty_view")).getVisibility() == View.VISIBLE);
        assertFalse(DownloadFactory.getDownloadManager().isDownloadCompleted(Integer.parseInt(songId), null));
    }

    /**
     * The mode screen's practice button opens the choice of lines to practise over the
     * song's downloaded lyrics; a part under 5 s is refused. The part chosen is sung to its end
     * and the after-practice page plays it back.
     */
    @Test
    public void practiceChoosesLinesOfTheSongsLyrics() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Window.openNewDui("30003");
        assertTrue("sing home not shown", phone.runUntilScreen("HomeSing", 20000));
        await("hot list", () -> phone.find("btn_sing") != null);
        phone.run(1000);
        phone.tap("btn_sing");
        assertTrue("mode screen not shown", phone.runUntilScreen("SoloMode", 20000));
        final String name = ((SoloMode) phone.business()).song.getName();
        await("download done", () -> phone.find("start_sing") != null);
        phone.run(1000);
        phone.tap("practice");
        assertTrue("practice screen not shown", phone.runUntilScreen("PrePracticing", 20000));
        await("lyrics loaded", () -> phone.find("pre_start") != null);
        assertEquals(name, text("pre_title"));
        BusinessSuper practice = (BusinessSuper) phone.business();
        // the first lines are chosen: they span a time range of the song
        assertEquals("0", practice.findView("prepracticing_lrc").getValue("startIndex").toString());
        int from = Integer.parseInt(practice.findView("prepracticing_lrc").getValue("startTime").toString());
        int to = Integer.parseInt(practice.findView("prepracticing_lrc").getValue("endTime").toString());
        assertTrue(from + " - " + to, to > from);

        // a part under 5 s is refused with the code's message
        phone.run(1000);
        phone.tap("pre_start");
        assertEquals("Choose lines lasting at least 5 seconds", ShadowToast.getTextOfLatestToast());
        assertEquals("PrePracticing", phone.business().getClass().getSimpleName());

        // the singer drags the end cursor to the last line: the part is sung to its end (a quiet
        // singer at the mic)
        practice.findView("prepracticing_lrc").setValue("endIndex", 3);
        Phone.mic(0);
        phone.run(1000);
        phone.tap("pre_start");
        assertTrue("practice take not shown", phone.runUntilScreen("Ready", 20000));
        LrcView lyric = (LrcView) ((BusinessSuper) phone.business()).findView("ready_lrc");
        await("sung to the last line", () -> lyric.getmHignlightRow() == 3);
        assertTrue("after-practice screen not shown", phone.runUntilScreen("PostPracticing", 40000));
        // the practised part plays back
        PostPracticing post = (PostPracticing) phone.business();
        phone.run(1000);
        assertTrue(post.previewKaraokePlayer.isPlaying());
    }
}
