/*
 * Logging helpers that write Android log entries: the a overloads log at error level and the b
 * overloads at info level. The varargs overloads first turn each "{}" placeholder into "%s" and
 * format with the English locale. They skip a null message, and a formatting failure is logged as
 * error text instead of being thrown.
 */
package com.huawei.multimedia.audiokit.b;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

/**
 * log util
 */
public class a_2 {
    private static <T> String a(String message, T[] args) {
        try {
            // Example: "id {} of {}" with 7 and 3 gives "id 7 of 3"; too few arguments throws an
            // IllegalFormatException and falls into the catch.
            return String.format(Locale.ENGLISH, message.replaceAll("\\{\\}", "%s"), args);
        } catch (PatternSyntaxException | IllegalFormatException e) {
            return "log message error : " + e.getMessage();
        }
    }

    public static void a(String tag, String message) {
        Log.e(tag, message);
    }

    public static <T> void a(String tag, String message, T... args) {
        if (message != null) {
            Log.e(tag, a(message, args));
        }
    }

    public static void b(String tag, String message) {
        Log.i(tag, message);
    }

    public static <T> void b(String tag, String message, T... args) {
        if (message != null) {
            Log.i(tag, a(message, args));
        }
    }
}
