/*
 * Serializable holder for one cache row; cacheTime carries a millisecond timestamp as text, which
 * hasCache compares against the clock.
 */
package com.brabevel.net.business.cache;

import android.text.TextUtils;

import java.io.Serializable;

public class CacheModel implements Serializable {

    public String cacheKey;
    public String cacheValue;
    public String cacheTime;
    public String requestUrl;

    public CacheModel() {
    }

    public CacheModel(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * 判断当前缓存是否有效
     *
     * @param timeouts 单位:s
     */
    public boolean hasCache(long timeouts) {
        // Empty cacheTime leaves 0, so the entry counts as expired for any realistic timeout;
        // non-numeric text makes parseLong throw. Example: stored 5000 ms ago with timeouts 10
        // gives 5000 <= 10000, true.
        long lastCacheTime = 0;

        if (!TextUtils.isEmpty(cacheTime))
            lastCacheTime = Long.parseLong(cacheTime);

        long currentTime = System.currentTimeMillis();
        return ((currentTime - lastCacheTime) <= timeouts * 1000);
    }
}
