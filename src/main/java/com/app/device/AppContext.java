package com.app.device;

import android.content.Context;

/**
 * Context holder of the prettify engine's device helpers.
 */
public class AppContext {
    static Context context;

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
