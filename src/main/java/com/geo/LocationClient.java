/*
 * A process-wide singleton, created eagerly, that holds one shared Locator so every caller uses
 * the same instance.
 */
package com.geo;

/**
 * The app's entry to location lookups.
 */
public class LocationClient {
    private static final LocationClient INSTANCE = new LocationClient();
    private final Locator locator = new Locator();

    public static LocationClient getInstance() {
        return INSTANCE;
    }

    public Locator getLocator() {
        return locator;
    }
}
