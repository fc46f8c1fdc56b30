package com.solbelio.dui.utils.SystemAlert;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Download speed of this app from the traffic counters, in kB/s since the previous call.
 */
public class TrafficInfo {
    private static long lastBytes = -1;
    private static long lastTime;

    public static synchronized double getNetSpeed() {
        long bytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        if (bytes < 0) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        double speed = 0;
        if (lastBytes >= 0 && now > lastTime) {
            speed = (bytes - lastBytes) * 1000.0 / 1024 / (now - lastTime);
        }
        lastBytes = bytes;
        lastTime = now;
        return Math.round(speed * 100) / 100.0;
    }

    /** The speed as text for reports, e.g. "12.5kb/s". */
    public static String getUpdateSpeed() {
        return getNetSpeed() + "kb/s";
    }
}
