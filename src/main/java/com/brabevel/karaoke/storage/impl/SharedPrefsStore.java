/*
 * Stores typed values in Android SharedPreferences through one shared instance. Each type lives in
 * its own private preferences file, so one key can hold an int and a string at once, and a value
 * must be read with the getter of the type it was written with. open must run first to capture a
 * context; setters return the store so calls chain.
 */
package com.brabevel.karaoke.storage.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brabevel.karaoke.prefs.PreferenceStore;

import java.util.Set;

public class SharedPrefsStore implements PreferenceStore {
    private static SharedPrefsStore instance = null;
    /**
     * Application context captured by the first open; every accessor reads preferences through it.
     */
    private Context context = null;
    private SharedPrefsStore() {}
    public static SharedPrefsStore getInstance() {
        if (instance == null) {
            synchronized(ExternalPathProvider.class) {
                if (instance == null) {
                    instance = new SharedPrefsStore();
                }
            }
        }
        return instance;
    }
    /**
     * Only logs when open has not run; the caller continues, and its next line throws
     * NullPointerException on the null context.
     */
    private void checkContext() {
        if(context == null) {
            Log.d(getClass().getSimpleName(), "checkContextNotNull: context == null");
        }
    }
    @Override
    public PreferenceStore open(Context contextProvider) {
        // Only the first open stores a context; later calls ignore their argument. The application
        // context is kept, so the store is not tied to the component passed in.
        if(context == null) {
            this.context = contextProvider.getApplicationContext();
        }
        return this;
    }
    @Override
    public PreferenceStore setInt(String key, int value) {
        checkContext();
        // apply() writes asynchronously, so a crash right after may lose
        // the value, but reads in this process see it at once.
        SharedPreferences sp = context.getSharedPreferences("int_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
        return this;
    }

    @Override
    public PreferenceStore setLong(String key, long value) {
        checkContext();
        // Longs sit in a file apart from ints, so setLong and getInt2 on the same key do not see
        // each other.
        SharedPreferences sp = context.getSharedPreferences("long_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
        return this;
    }

    @Override
    public PreferenceStore setString(String key, String value) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("string_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
        return this;
    }

    @Override
    public PreferenceStore setStringSet(String key, Set<String> value) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("string_set_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, value);
        editor.apply();
        return this;
    }

    @Override
    public PreferenceStore setBoolean(String key, boolean value) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("bool_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
        return this;
    }

    /**
     * Returns defValue when the key was never written to the int file, including when another
     * type's setter wrote it.
     */
    @Override
    public int getInt2(String key, int defValue) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("int_data", Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    @Override
    public long getLong2(String key, long defValue) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("long_data", Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * Unlike the other accessors, float access skips checkContext, so a null context fails without
     * the log line; a missing preferences object drops the write.
     */
    @Override
    public PreferenceStore setFloat(String key, float value) {
        SharedPreferences sp = context.getSharedPreferences("float_data", Context.MODE_PRIVATE);
        if(sp == null) {
            return this;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
        return this;
    }

    @Override
    public float getFloat(String key, float defValue) {
        // Reads the file setFloat writes, returning defValue when there is no preferences object
        // or no entry.
        SharedPreferences sp = context.getSharedPreferences("float_data", Context.MODE_PRIVATE);
        if(sp == null) return defValue;
        return sp.getFloat(key, defValue);
    }


    @Override
    public String getString2(String key, String defValue) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("string_data", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet2(String key, Set<String> defValue) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("string_set_data", Context.MODE_PRIVATE);
        // Returns defValue when the key is absent from the string-set file.
        return sp.getStringSet(key, defValue);
    }

    @Override
    public boolean getBoolean2(String key, boolean defValue) {
        checkContext();
        SharedPreferences sp = context.getSharedPreferences("bool_data", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }
}
