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
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.brabevel.duibusiness.business.sing.sing.base.ModeBusinessSuper;
import com.ralnenix.karaoke.download.factory.DownloadFactory;
import com.solbelio.dui.business.BusinessSuper;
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

import host.Phone;

/**
 * Job 7 from the sing home's hot list: the sing button checks the free storage and the region
 * (the phone's located country against R.string.country, judged by the server), then the mode
 * screen downloads the song's accompaniment and lyrics with progress and offers solo or chorus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoloModeJobTest.CountryGeocoder.class)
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
        await("storage dialog", () -> "Not enough free storage to sing".equals(text("tv_title")));
        phone.tap("ok");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);

        // located outside the app's country (jp): the server refuses the song
        locateIn("US", home);
        await("region refused", () -> ModeBusinessSuper.getAccompanyPermission() == 0);
        phone.run(1000);
        phone.tap("btn_sing");
        await("region dialog", () -> "Not available in your area".equals(text("tv_title")));
        phone.tap("ok");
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
        phone.tap("solo");
        assertTrue(phone.find("solo").isSelected());
    }
}
