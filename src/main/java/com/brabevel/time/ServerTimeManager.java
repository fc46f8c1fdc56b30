package com.brabevel.time;

/**
 * The server's clock in milliseconds, kept as an offset from the local clock; before any reply
 * has set it, it is the local clock.
 */
public class ServerTimeManager {
    private static final ServerTimeManager instance = new ServerTimeManager();
    private volatile long offset;

    public static ServerTimeManager getInstance() {
        return instance;
    }

    public void setServerTime(long serverTimeMs) {
        offset = serverTimeMs - System.currentTimeMillis();
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    public long getCurrentTime() {
        return getServerTime();
    }

    public long getCurrentTimeMillis() {
        return getServerTime();
    }

    public long getTime() {
        return getServerTime();
    }
}
