package com.brabevel.karaoke.cache.impl;

import com.brabevel.karaoke.cache.Cache2;

import java.io.File;
import java.io.IOException;

import com.jakewharton.disklrucache.DiskLruCache;

public class DiskCache implements Cache2 {

    private DiskLruCache diskLruCache;

    public DiskCache(File directory, int appVersion, int valueCount, long maxSize) throws IOException {

        // An IOException from DiskLruCache.open propagates, so no DiskCache object is produced.
        diskLruCache = DiskLruCache.open(directory, appVersion, valueCount, maxSize);
    }
}
