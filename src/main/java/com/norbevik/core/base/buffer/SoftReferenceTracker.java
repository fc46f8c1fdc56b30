/*
 * Wraps BufferRecycler instances in soft references so the garbage collector may reclaim them
 * under memory pressure, while the reference objects themselves stay in a concurrent map. Each
 * reference is registered with a shared queue. Once the collector clears a reference it is
 * enqueued, and the next track call drains the queue and drops those entries from the map. A
 * single instance is created lazily through a holder class.
 */
package com.norbevik.core.base.buffer;

import com.fasterxml.jackson.core.util.BufferRecycler;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SoftReferenceTracker
{
    private static final class SingletonHolder
    {

        static final SoftReferenceTracker INSTANCE = new SoftReferenceTracker();

        private SingletonHolder()
        {
        }
    }


    private final Object lock = new Object();
    private final Map<SoftReference<BufferRecycler>, Boolean> references = new ConcurrentHashMap<>();
    private final ReferenceQueue<BufferRecycler> queue = new ReferenceQueue<>();

    SoftReferenceTracker()
    {
    }

    public static SoftReferenceTracker getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    private void purgeCleared()
    {
        do
        {
            SoftReference<?> reference = (SoftReference<?>)queue.poll();
            if (reference != null)
            {
                references.remove(reference);
            } else
            {
                return;
            }
        } while (true);
    }

    public SoftReference<BufferRecycler> track(BufferRecycler recycler)
    {
        SoftReference<BufferRecycler> reference = new SoftReference<>(recycler, queue);
        references.put(reference, Boolean.valueOf(true));
        purgeCleared();
        return reference;
    }
}
