/*
 * Wraps one private SharedPreferences file, opened through the application context so any Context
 * gives the same store. Missing keys read as an empty string, false, or the caller's default for
 * ints. Each save uses commit, which blocks the calling thread until the write is done.
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key-value settings of the DUI core, kept in one SharedPreferences file.
 */
public class Storage {
    private static final String NAME = "dui_storage";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
