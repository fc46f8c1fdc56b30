/*
 * Logging contract with four severity methods, each taking a tag and a message, plus an on/off
 * switch.
 */
package com.brabevel.karaoke.log;

public interface Logger {
    void debug(String tag, String message);

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);
}
