package io.rong.common;

import android.util.Log;

/**
 * Stand-in for the RongCloud IM SDK's logger (see io.rong.imlib.RongServer).
 */
public class RLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
