/*
 * locate tries cached fixes before asking for a new one, and both paths end in geocode, which
 * turns a Location into a Place or null. No state is kept between calls.
 */
package com.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * One-shot lookup through the device's location service: the last known position (network, then
 * GPS, then passive), or else one fresh update from the first enabled provider, then the address
 * from the Geocoder. The callback is called exactly once.
 */
public class Locator {
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};

    public void locate(final Context context, final LocationCallback callback) {
        final LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // First pass: a cached fix from any provider, in PROVIDERS order, answers at once
            // without waiting for the hardware.
            for (String p : PROVIDERS) {
                Location last = lm.getLastKnownLocation(p);
                if (last != null) {
                    callback.completed(geocode(context, last));
                    return;
                }
            }
            for (String p : PROVIDERS) {
                // The passive provider is skipped because it only relays fixes that other apps
                // request. Only the first enabled provider is asked, and the return leaves the
                // callback to that listener.
                if (!LocationManager.PASSIVE_PROVIDER.equals(p) && lm.isProviderEnabled(p)) {
                    lm.requestSingleUpdate(p, new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            // Unregisters this listener so the callback gets its fix only once.
                            lm.removeUpdates(this);
                            callback.completed(geocode(context, location));
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                        }
                    }, Looper.getMainLooper());
                    return;
                }
            }
        } catch (SecurityException e) {
            // no location permission
        }
        // Reached when no provider had a cached fix and none was enabled, or when permission was
        // missing; the caller still gets its one call, with null.
        callback.completed(null);
    }

    private static Place geocode(Context context, Location location) {
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // With maxResults 1, only the first match is kept; a null or empty list means no
            // address, so the result is null.
            if (list != null && !list.isEmpty()) {
                return new Place(list.get(0), location.getLatitude(), location.getLongitude());
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder service or no address here
        }
        return null;
    }
}
