/*
 * Formats times as minute:second strings, a 14-digit current timestamp, and a year-month-day
 * hour:minute text. formatTime and formatDuration share one static builder, which is cleared at
 * the start of each call.
 */
package com.ralnenix.karaoke.player.effect;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
    private static StringBuilder builder;
    private static String separator = ":";

    private static void appendPadded(int value) {
        // Values from 1 to 9 get a leading zero, 0 and negatives become "00", and values of 100 or
        // more are appended in full.
        if (value > 0) {
            if (value >= 10) {
                builder.append(value);
            } else {
                builder.append(0);
                builder.append(value);
            }
        } else {
            builder.append("00");
        }
    }

    /**
     * Gives a year-to-second stamp of 14 digits, or an empty string if formatting throws.
     */
    public static String currentTimestamp() {
        Date date = new Date();
        String result = "";
        try {
            result = DateFormat.format("yyyyMMddkkmmss", date).toString();
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatTime(int second) {
        try {
            if (builder == null) {
                builder = new StringBuilder();
            }
            builder.delete(0, builder.length());
            // For 125 seconds this gives 2 minutes and 5 seconds, so "02:05"; 6000 seconds gives
            // "100:00".
            int min = second / 60;
            int sec = second % 60;
            appendPadded(min);
            builder.append(separator);
            appendPadded(sec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder == null ? "00:00" : builder.toString();
    }

    public static String formatDuration(int second) {
        try {
            if (builder == null) {
                builder = new StringBuilder();
            }
            builder.delete(0, builder.length());
            // The arithmetic matches formatTime, so both methods return identical text for the
            // same input.
            int min = second / 60;
            int sec = second % 60;
            appendPadded(min);
            builder.append(separator);
            appendPadded(sec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder == null ? "00:00" : builder.toString();
    }

    public static String formatDateTime(long milliSeconds) {
        Date date = new Date(milliSeconds);
        return dateTimeFormat.format(date);
    }
}
