package com.geo;

/**
 * Receives one lookup result; the place is null when the device gave no location or no address.
 */
public interface LocationCallback {
    void completed(Place place);
}
