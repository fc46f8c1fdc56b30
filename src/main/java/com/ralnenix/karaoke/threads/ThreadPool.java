/*
 * Holds three process-wide fixed-size executors that differ in thread count and priority, with
 * helpers that submit work to the normal or high-priority pool.
 */
package com.ralnenix.karaoke.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {


    static int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * At least four threads, more with more cores: 2 cores give 4 threads, 8 cores give 8; threads
     * are numbered in creation order.
     */
    public static final ExecutorService normalPool = Executors.newFixedThreadPool(Math.max(4, cpuCount), new ThreadFactory() {

        int threadCount = 0;

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadPool-normal#" + threadCount);
            threadCount++;
            return t;
        }
    });
    /**
     * Half the cores with a minimum of two, so 8 cores give 4 threads and 3 cores give 2; threads
     * run at priority 8 and all carry the same name.
     */
    public static final ExecutorService highPriorityPool = Executors.newFixedThreadPool(Math.max(2, cpuCount / 2), new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadPool-heigh#" + 0);
            t.setPriority(Thread.MAX_PRIORITY - 2);
            return t;
        }
    });

    public static final ExecutorService lowPriorityPool = Executors.newFixedThreadPool(Math.max(2, cpuCount / 2), new ThreadFactory() {

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ThreadPool-low#" + 0);
            // Priority 1 is the lowest Java allows; no helper here submits to this pool, so
            // callers use the field directly.
            t.setPriority(1);
            return t;
        }
    });

    public static <V> Future<V> submitCallable(Callable<V> callable) {
        return normalPool.submit(callable);
    }

    public static void submitNormal(Runnable runable) {
        // The returned Future is dropped, so an exception thrown by the task stays inside it and
        // is not reported.
        normalPool.submit(runable);
    }

    public static void submitHigh(Runnable runable) {
        highPriorityPool.submit(runable);
    }

    public static void submitHighAlt(Runnable runable) {
        highPriorityPool.submit(runable);
    }
}
