/*
 * Marker type implemented by CacheManager, DiskCache and MemoryCache; it declares no methods.
 */
package com.brabevel.karaoke.cache;

public interface Cache2 {
}
