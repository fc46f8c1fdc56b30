package com.mob.tools.c;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for MobTools' UI-thread helper (not served; obfuscated name in the code):
 * a(what, callback) hands a message with that what to the callback on the main thread.
 */
public class n {
    public static boolean a(final int what, final Handler.Callback callback) {
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = what;
                callback.handleMessage(msg);
                msg.recycle();
            }
        });
    }
}
