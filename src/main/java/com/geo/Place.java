/*
 * An immutable snapshot built from a geocoder Address plus the fix's coordinates. The getters
 * return fields copied at construction, so later changes to the Address do not show here.
 */
package com.geo;

import android.location.Address;

/**
 * Where the device is: its position and the geocoded address parts.
 */
public class Place {
    private final String countryCode;
    private final String countryName;
    private final String adminArea;
    private final String locality;
    private final String subLocality;
    private final String address;
    private final double latitude;
    private final double longitude;

    /**
     * Package-private, so places are built within com.geo (by Locator.geocode). Any address part
     * the geocoder left out stays null.
     */
    Place(Address a, double latitude, double longitude) {
        countryCode = a.getCountryCode();
        countryName = a.getCountryName();
        adminArea = a.getAdminArea();
        locality = a.getLocality();
        subLocality = a.getSubLocality();
        // getMaxAddressLineIndex is -1 when the Address has no lines, so the first line is read
        // only when one exists; otherwise address is null.
        address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public String getLocality() {
        return locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
