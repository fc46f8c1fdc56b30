/*
 * Writes tagged messages to Android logcat at four severities and serves as the fallback Logger
 * that the holder DebugLogger hands out. One instance is created eagerly. The enabled switch is a
 * static field, so turning it off through any instance silences every DefaultLogger. Each severity
 * method appends stackTraceInfo to the message before logging.
 */
package com.brabevel.karaoke.log.impl;

import android.text.TextUtils;
import android.util.Log;

import com.brabevel.karaoke.log.Logger;

public class DefaultLogger implements Logger {

    private static DefaultLogger instance = new DefaultLogger();
    private static boolean enabled = true;
    private static boolean traceEnabled = false;
    private static boolean verbose = false;
    private String tag = "Karaoke";

    public static DefaultLogger getInstance() {
        return instance;
    }


    /**
     * Builds a suffix like "[ThreadId=… & ThreadName=… & FileName=… & ClassName=… & MethodName=… &
     * LineNumber=… ] " for the current thread and one stack frame. While traceEnabled is false it
     * returns an empty string, so messages go out unchanged.
     */
    public static String stackTraceInfo() {
        if (!traceEnabled) {
            return "";
        }
        // Index 3 is a fixed depth into the current thread's stack, so the reported frame shifts
        // if calls are added or removed between the logging caller and this method.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[3];
        String threadName = Thread.currentThread().getName();
        String fileName = traceElement.getFileName();
        String className = traceElement.getClassName();
        String methodName = traceElement.getMethodName();
        long threadId = Thread.currentThread().getId();
        int lineNumber = traceElement.getLineNumber();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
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

    public void debug(String tag, String message) {
        if (enabled) {
            // TextUtils.isEmpty treats both null and "" as empty, so either falls back to the tag
            // "Karaoke".
            Log.d(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo());
        }
    }

    public void setEnabled(boolean enabled) {
        // Writes the static field through this, so the new value applies to every user of the
        // class.
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void info(String tag, String message) {
        if (enabled) {
            Log.i(TextUtils.isEmpty(tag) ? getTag() : tag, message + stackTraceInfo());
        }
    }
    public String getTag() {
        return tag;

    }

    public void warn(String tag, String message) {
        if (enabled) {
            Log.w(TextUtils.isEmpty(tag)?getTag():tag, message + stackTraceInfo());
        }
    }

    public void error(String tag, String message) {
        if (enabled) {
            Log.e(TextUtils.isEmpty(tag)?getTag():tag, message + stackTraceInfo());
        }
    }

}
