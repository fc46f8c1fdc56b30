package com.brabevel.im.error;

import android.content.Context;
import android.util.Log;

/**
 * Reports a failed IM start; the app carries on without chat until the next start.
 */
public class IMErrorHandler {

    private static IMErrorHandler instance = new IMErrorHandler();

    public static IMErrorHandler getInstance() {
        return instance;
    }

    public void handleInitError(Context context) {
        Log.e("IMErrorHandler", "IM init failed in " + context.getPackageName());
    }
}
