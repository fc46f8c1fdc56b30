/*
 * Tests LocationClient's locator against Robolectric's LocationManager, with Geocoder shadowed by
 * TokyoGeocoder, so every position turns into the same address. locate() passes a callback that
 * counts calls and keeps the last Place. One test gives the network provider a last known fix and
 * expects one immediate answer with the address and the fix's longitude. The other disables both
 * providers and expects an immediate null. It then enables GPS and expects no answer until a
 * location is simulated and the main looper idled.
 */
package com.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The location client as the area pick asks it: the device's position and its address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationClientTest.TokyoGeocoder.class)
public class LocationClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Place[] answer = new Place[1];
    /**
     * Counting calls lets a test tell "no answer yet" apart from "answered with null".
     */
    private final int[] calls = new int[1];

    private void locate() {
        LocationClient.getInstance().getLocator().locate(context, new LocationCallback() {
            @Override
            public void completed(Place place) {
                calls[0]++;
                answer[0] = place;
            }
        });
    }

    /** The device's geocoder service: every position is in Shibuya, Tokyo. */
    @Implements(Geocoder.class)
    public static class TokyoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.JAPAN);
            a.setCountryCode("JP");
            a.setCountryName("Japan");
            a.setAdminArea("Tokyo");
            a.setLocality("Shibuya");
            a.setAddressLine(0, "Shibuya, Tokyo");
            return Collections.singletonList(a);
        }
    }

    private static Location location(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void answersWithTheDevicesPlace() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider has a last known location, at 35.66, 139.70. calls is checked
        // straight after locate(), so the answer must arrive synchronously.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 35.66, 139.70));
        locate();
        assertEquals(1, calls[0]);
        assertEquals("JP", answer[0].getCountryCode());
        assertEquals("Tokyo", answer[0].getAdminArea());
        assertEquals("Shibuya", answer[0].getLocality());
        // The longitude comes from the fix, not from the geocoded address, and must match it
        // within 1e-9.
        assertEquals(139.70, answer[0].getLongitude(), 1e-9);
    }

    @Test
    public void answersNullWithoutProvidersAndElseWaitsForAFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the locator must answer at once with null.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locate();
        assertEquals(1, calls[0]);
        assertNull(answer[0]);

        // GPS is on but has no fix, so locate() must wait: calls stays at 1 until simulateLocation
        // delivers a fix and the looper is idled. The second answer then carries the geocoded
        // country name.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locate();
        assertEquals(1, calls[0]);
        shadowOf(lm).simulateLocation(location(LocationManager.GPS_PROVIDER, 35.66, 139.70));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls[0]);
        assertEquals("Japan", answer[0].getCountryName());
    }
}
