/*
 * Process-wide singleton holding the ProviderFactory. Each getProvider call asks that factory to
 * create a provider, or returns null when no factory is set.
 */
package com.brivono;

public class LocationProviderRegistry {

    private static final LocationProviderRegistry INSTANCE = new LocationProviderRegistry();

    public static LocationProviderRegistry getInstance() {
        return INSTANCE;
    }

    public void setFactory(ProviderFactory factory) {
        this.factory = factory;
    }

    ProviderFactory factory;

    public LocationProvider getProvider() {
        if (factory != null) {
            return factory.create();
        } else {
            return null;
        }
    }
}
