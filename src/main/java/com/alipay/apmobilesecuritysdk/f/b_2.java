/*
 * Runs submitted Runnables in submission order, with at most one background worker at a time,
 * started on demand and shared through the singleton returned by a().
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class b_2 {
    private static b_2 a = new b_2();
    Thread b;
    /**
     * Pending tasks, read and changed only while holding this object's lock.
     */
    LinkedList<Runnable> c;

    public b_2() {
        super();
        this.b = null;
        this.c = new LinkedList<>();
    }

    public static b_2 a() {
        return b_2.a;
    }

    public final synchronized void a(Runnable runnable) {
        this.c.add(runnable);
        // start a worker only when none is draining the queue
        if(this.b == null) {
            this.b = new Thread(new c_2(this));
            this.b.start();
        }
    }
}
