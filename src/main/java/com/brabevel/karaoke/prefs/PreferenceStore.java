/*
 * Contract for typed key-value preferences. open takes an Android Context and returns a
 * PreferenceStore, and each setter also returns one, so calls can be chained. Each getter takes a
 * key and a default value of the same type.
 */
package com.brabevel.karaoke.prefs;

import android.content.Context;

import java.util.Set;

public interface PreferenceStore {
    PreferenceStore open(Context context);

    PreferenceStore setInt(String key, int value);

    PreferenceStore setLong(String key, long value);

    PreferenceStore setFloat(String key, float value);

    PreferenceStore setBoolean(String key, boolean value);

    PreferenceStore setString(String key, String value);

    PreferenceStore setStringSet(String key, Set<String> value);

    int getInt2(String key, int defValue);

    long getLong2(String key, long defValue);

    float getFloat(String key, float defValue);

    boolean getBoolean2(String key, boolean defValue);

    String getString2(String key, String defValue);

    Set<String> getStringSet2(String key, Set<String> defValue);
}
