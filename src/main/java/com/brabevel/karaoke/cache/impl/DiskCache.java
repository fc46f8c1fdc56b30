package com.brabevel.karaoke.cache.impl;

import com.brabevel.karaoke.cache.Cache2;

import java.io.File;
import java.io.IOException;

import c.a.a_2;

public class DiskCache implements Cache2 {

    private a_2 diskLruCache;

    public DiskCache(File directory, int appVersion, int valueCount, long maxSize) throws IOException {

        // An IOException from a_2.a propagates, so no DiskCache object is produced.
        diskLruCache = a_2.a(directory, appVersion, valueCount, maxSize);
    }
}
