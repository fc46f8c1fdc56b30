/*
 * Static logging helpers with two routes. verbose, debug, info and error write straight to logcat
 * only while FeatureFlags.enabled is set, adding a bracketed suffix about the thread and one stack
 * frame. The remaining methods all funnel into the two-argument log. This class shares its simple
 * name with the Logger interface but does not implement it.
 */
package com.brabevel.karaoke.log.impl;

import android.text.TextUtils;
import android.util.Log;

import com.ralnenix.karaoke.config.FeatureFlags;
import com.brabevel.karaoke.log.holder.DebugLogger;

public class Logger {

    private static String tag = "moka";
    /**
     * Read once, when the class initializes, from whatever Logger the holder returns at that
     * moment (DefaultLogger unless setLogger ran earlier), so a Logger set later does not change
     * it. In this class it is read only by stackTraceInfo.
     */
    public static boolean enabled = DebugLogger.getLogger().isEnabled();

    /**
     * Each logging method returns 0, whether or not it logged.
     */
    public static int verbose(String msg) {
        if (!FeatureFlags.enabled) {
            return 0;
        }
        // Index 3 is taken inside the logging method itself, so the frame sits at a fixed depth
        // below this call; adding a wrapper method shifts which frame is reported.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        Log.v(getTag(), msg + stackTraceInfo(traceElement));
        return 0;
    }

    public static int verbose(String tag, String message) {
        if (!FeatureFlags.enabled) {
            return 0;
        }
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        Log.v(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo(traceElement));
        return 0;
    }

    public static String getTag() {
        return tag;
    }


    /**
     * When enabled is false the suffix is just "[ ] ", so for example "hello" is logged as "hello[
     * ] ". Otherwise the suffix lists the thread id and name, plus the file, class, method and
     * line of the given frame.
     */
    public static String stackTraceInfo(StackTraceElement traceElement) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (!enabled) {
            return String.valueOf(builder.append(" ] "));
        }
        String threadName = Thread.currentThread().getName();
        String fileName = traceElement.getFileName();
        String className = traceElement.getClassName();
        String methodName = traceElement.getMethodName();
        long threadId = Thread.currentThread().getId();
        int lineNumber = traceElement.getLineNumber();
        builder.append("ThreadId=");
        builder.append(threadId);
        builder.append(" & ");
        builder.append("ThreadName=");
        builder.append(threadName);
        builder.append(" & ");
        builder.append("FileName=");
        builder.append(fileName);
        builder.append(" & ");
        builder.append("ClassName=");
        builder.append(className);
        builder.append(" & ");
        builder.append("MethodName=");
        builder.append(methodName);
        builder.append(" & ");
        builder.append("LineNumber=");
        builder.append(lineNumber);
        builder.append(" ] ");
        return String.valueOf(builder);
    }

    public static int debug(String msg) {
        if (!FeatureFlags.enabled) {
            return 0;
        }
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        Log.d(getTag(), msg + stackTraceInfo(traceElement));
        return 0;
    }

    public static int debug(String tag, String message) {
        if (!FeatureFlags.enabled) {
            return 0;
        }
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        Log.d(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo(traceElement));
        return 0;

    }

    public static int info(String msg) {
        if (!FeatureFlags.enabled) {
            return 0;
        }
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        Log.i(getTag(), msg + stackTraceInfo(traceElement));
        return 0;
    }

    public static int info(String tag, String message) {
        if (!FeatureFlags.enabled) {
            return 0;
        }
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        Log.i(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo(traceElement));
        return 0;

    }

    public static int error(String tag, String message) {
        if (!FeatureFlags.enabled) {
            return 0;
        }
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        Log.e(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo(traceElement));
        return 0;

    }

    /**
     * Eager instance; every member is static, so the instance carries no state of its own.
     */
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * log, d, logWithTag and print write through the shared DebugLogger, as KaraokeLog does.
     */
    public static void log(String msg) {
        log(getTag(), msg);
    }

    public static void log(String tag, String message) {
        // A null or empty tag falls back to "moka" before the message is forwarded.
        com.brabevel.karaoke.debug.log.DebugLogger.getInstance().log(TextUtils.isEmpty(tag) ? getTag() : tag, message);
    }

    public static void d(String tag, String message) {
        log(tag, message);
    }

    public static void logWithTag(String tag, String message) {
        log(tag, message);
    }

    public static void print(String tag, String message) {
        log(tag, message);
    }
}
