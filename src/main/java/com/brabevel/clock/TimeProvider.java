package com.brabevel.clock;

/**
 * Clock for message time stamps.
 */
public class TimeProvider {

    private static TimeProvider instance = new TimeProvider();

    public static TimeProvider getInstance() {
        return instance;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
