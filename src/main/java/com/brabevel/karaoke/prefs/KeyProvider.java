/*
 * Supplies a single String key through getKey.
 */
package com.brabevel.karaoke.prefs;

public interface KeyProvider {
    public String getKey();
}
