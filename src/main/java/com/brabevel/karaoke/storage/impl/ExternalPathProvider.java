/*
 * Supplies the absolute path of external storage as a key, through one lazily created shared
 * instance behind double-checked locking.
 */
package com.brabevel.karaoke.storage.impl;

import android.os.Environment;

import com.brabevel.karaoke.prefs.KeyProvider;

public class ExternalPathProvider implements KeyProvider {
    private static KeyProvider instance = null;
    private ExternalPathProvider() {}
    public static KeyProvider getInstance() {
        if (instance == null) {
            synchronized(ExternalPathProvider.class) {
                if (instance == null) {
                    instance = new ExternalPathProvider();
                }
            }
        }
        return instance;
    }
    @Override
    public String getKey() {
        // Queried on every call, so the current external storage directory is returned.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
