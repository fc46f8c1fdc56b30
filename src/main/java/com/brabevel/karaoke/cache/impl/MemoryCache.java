/*
 * Wraps an android.util.LruCache whose capacity is maxSize, counted in entries unless sizeOf is
 * overridden.
 */
package com.brabevel.karaoke.cache.impl;

import com.brabevel.karaoke.cache.Cache2;

import android.util.LruCache;

public class MemoryCache implements Cache2 {

    private LruCache<Object, Object> lruCache;

    public MemoryCache(int maxSize) {
        lruCache = new LruCache<>(maxSize);
    }
}
