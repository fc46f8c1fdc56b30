package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's logger (not served): the android.util.Log level to log at. */
public class DefaultLogger {
    final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
