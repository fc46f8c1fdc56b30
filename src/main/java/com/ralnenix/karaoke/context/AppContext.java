/*
 * Eagerly created singleton that holds one application Context. getAppContext returns null until
 * setAppContext has been called.
 */
package com.ralnenix.karaoke.context;

import android.content.Context;

public class AppContext {

    private static final AppContext instance = new AppContext();

    private Context appContext;

    public static AppContext getInstance() {
        return instance;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public Context getAppContext() {
        return appContext;
    }
}
