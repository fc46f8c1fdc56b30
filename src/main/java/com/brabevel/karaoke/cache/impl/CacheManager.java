/*
 * Keeps one lazily created, process-wide holder for an in-memory LRU cache and a disk LRU cache.
 * getInstance returns it typed as Cache2, so callers cast to CacheManager to reach initCaches.
 * Neither cache exists until initCaches runs, and each later call replaces both.
 */
package com.brabevel.karaoke.cache.impl;

import com.brabevel.karaoke.cache.Cache2;

import java.io.File;
import java.io.IOException;

public class CacheManager implements Cache2 {

    private static Cache2 instance;

    public static Cache2 getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private DiskCache diskCache;

    private MemoryCache memoryCache;

    public void initCaches(File diskDirectory, int appVersion, int valueCount, long maxSize,
            int maxMemorySize) throws IOException {
        // The memory cache is built first, so if opening the disk cache throws IOException,
        // memoryCache is already replaced while diskCache keeps its old value.
        memoryCache = new MemoryCache(maxMemorySize);
        diskCache = new DiskCache(diskDirectory, appVersion, valueCount, maxSize);
    }
}
