/*
 * Creates the LocationProvider that LocationProviderRegistry hands out.
 */
package com.brivono;

public interface ProviderFactory {
    LocationProvider create();
}
