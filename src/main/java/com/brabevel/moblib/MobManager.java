/*
 * Base class for the library's managers. It holds one static main-looper Handler that all
 * subclasses share, and a debug logger that writes every line under the tag "MobManager" with the
 * caller's own tag placed inside the text.
 */
package com.brabevel.moblib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Mob服务统一管理接口
 * 生命周期需要在 Activity#onDestroy() 调用方法cancelPendingCallbacks()
 */
public abstract class MobManager {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    @Retention(RetentionPolicy.SOURCE)
    public @interface PT {}

    public static void init(Context context) {
        com.mob.b_2.a(context);
    }

    /**
     * 取消延时回调处理
     */
    public void cancelPendingCallbacks() {
        // The handler is static, so this removes every pending post from every manager, not only
        // from this one.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static void logMessage(String tag, String msg) {
        Log.d("MobManager", tag + "-> " + msg);
    }

    public void log(String msg) {
        // The tag is the runtime subclass name, for example "SmsManagerImpl".
        logMessage(getClass().getSimpleName(), msg);
    }
}
