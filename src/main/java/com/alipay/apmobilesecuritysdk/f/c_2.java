package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;
import android.util.Log;

/**
 * Worker loop for b_2. It drains the shared queue front first and then clears the worker reference
 * so the next submission starts a new thread.
 */
final class c_2 implements Runnable {
    final b_2 a;

    c_2(b_2 executor) {
        super();
        this.a = executor;
    }

    @Override
    public final void run() {
        try {
            // Priority 0 is the default Android thread priority, so queued work does not compete
            // above normal threads.
            Process.setThreadPriority(0);
            while(true) {
                Runnable task;
                // Under the submitter's lock; the worker is cleared in the same hold as the empty
                // check, so a task added after it starts a new worker.
                synchronized(this.a) {
                    if(this.a.c.isEmpty()) {
                        this.a.b = null;
                        break;
                    }
                    task = this.a.c.get(0);
                    this.a.c.remove(0);
                }
                // Null entries are dropped instead of run.
                if(task != null) {
                    try {
                        task.run();
                    }
                    catch(Exception e) {
                        Log.w("c_2", "queued task failed", e);
                    }
                }
            }
        }
        catch(Exception ignored) {
        }
        finally {
            // Cleared even after an exception, so a failing task does not stop later submissions
            // from getting a worker; a worker started after this one's empty check is kept.
            synchronized(this.a) {
                if(this.a.b == Thread.currentThread()) {
                    this.a.b = null;
                }
            }
        }
    }
}
