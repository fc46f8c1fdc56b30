/*
 * Supplies a new AmapLocator each time a provider is requested.
 */
package com.brivono;

public class DefaultProviderFactory implements ProviderFactory{
    @Override
    public LocationProvider create() {
        return new AmapLocator();
    }
}
