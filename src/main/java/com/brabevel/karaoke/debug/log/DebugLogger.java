/*
 * Acts as a single shared entry point for debug logging: the debug, info, warning and error calls
 * and the enabled flag are forwarded to the Logger stored in the holder class of the same simple
 * name. The log method instead writes straight to Android's Log at info level.
 */
package com.brabevel.karaoke.debug.log;

import com.brabevel.karaoke.log.Logger;

public class DebugLogger {
    /**
     * Created once when the class loads, so getInstance, get and instance all return this same
     * object.
     */
    private static final DebugLogger INSTANCE = new DebugLogger();

    public static DebugLogger getInstance() {
        return INSTANCE;
    }

    public static DebugLogger get() {
        return INSTANCE;
    }

    public static DebugLogger instance() {
        return INSTANCE;
    }

    /**
     * The level methods, isEnabled and setEnabled go to the logger that
     * com.brabevel.karaoke.log.holder.DebugLogger holds.
     */
    public static void setLogger(Logger logger) {
        com.brabevel.karaoke.log.holder.DebugLogger.setLogger(logger);
    }

    /**
     * Has the same effect as setLogger; no separate file logger is stored.
     */
    public static void setFileLogger(Logger logger) {
        setLogger(logger);
    }

    /**
     * Bypasses the held logger, so setLogger and setEnabled have no effect on this call.
     */
    public void log(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    /**
     * Short alias that delegates to debug.
     */
    public void d(String tag, String message) {
        debug(tag, message);
    }

    public void debug(String tag, String message) {
        com.brabevel.karaoke.log.holder.DebugLogger.getLogger().debug(tag, message);
    }

    public void info(String tag, String message) {
        com.brabevel.karaoke.log.holder.DebugLogger.getLogger().info(tag, message);
    }

    public void warning(String tag, String message) {
        // Maps onto the held logger's warn method.
        com.brabevel.karaoke.log.holder.DebugLogger.getLogger().warn(tag, message);
    }

    public void error(String tag, String message) {
        com.brabevel.karaoke.log.holder.DebugLogger.getLogger().error(tag, message);
    }

    public boolean isEnabled() {
        return com.brabevel.karaoke.log.holder.DebugLogger.getLogger().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        com.brabevel.karaoke.log.holder.DebugLogger.getLogger().setEnabled(enabled);
    }
}
