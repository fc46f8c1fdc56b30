/*
 * Starts a location lookup whose result goes to the callback.
 */
package com.brivono;

import android.content.Context;

public interface LocationProvider {
    void start(Context context, LocationCallback callback);
}
