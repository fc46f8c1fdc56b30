package com.brabevel.karaoke.debug.log;

/**
 * Single shared logger that writes every message to the Android info log.
 */
public class DebugLogger {
    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
