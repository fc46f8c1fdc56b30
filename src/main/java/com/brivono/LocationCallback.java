/*
 * Receives a location result; AmapLocator passes null when locating fails.
 */
package com.brivono;

public interface LocationCallback {
    void completed(LocationInfo info);
}
