package com.mob;

import android.content.Context;

/**
 * Stand-in for MobSDK's entry (not served; the code names it by its obfuscated name): a(context)
 * initialises it, which here keeps the application context for the ShareSDK stand-in.
 */
public class b_2 {
    private static Context context;

    public static void a(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context context() {
        return context;
    }
}
