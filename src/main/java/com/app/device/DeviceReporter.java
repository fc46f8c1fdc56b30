package com.app.device;

import android.os.Build;
import android.util.Log;

/**
 * Reports which device runs the prettify engine for one task type (to the log).
 */
public class DeviceReporter {
    private final int type;

    public DeviceReporter(int type) {
        this.type = type;
    }

    public void report() {
        String pkg = AppContext.context != null ? AppContext.context.getPackageName() : "";
        Log.i("DeviceReporter", "type=" + type + " device=" + Build.MANUFACTURER + " " + Build.MODEL
                + " sdk=" + Build.VERSION.SDK_INT + " app=" + pkg);
    }
}
