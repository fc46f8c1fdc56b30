// Stand-in for the Umeng analytics SDK (not served on Maven Central): page session calls are
// counted locally and never sent anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static boolean debugMode;
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        if (resumed > 0) {
            resumed--;
        }
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
