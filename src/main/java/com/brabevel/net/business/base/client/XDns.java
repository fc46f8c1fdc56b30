package com.brabevel.net.business.base.client;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;

/**
 * System DNS lookup that gives up after a time limit, so a hanging resolver fails the request
 * instead of blocking it; an interrupted (cancelled) request's lookup is left to the system resolver.
 */
public class XDns implements Dns {
    private final long timeoutMs;

    public XDns(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public List<InetAddress> lookup(final String hostname) throws UnknownHostException {
        FutureTask<List<InetAddress>> task = new FutureTask<>(new Callable<List<InetAddress>>() {
            @Override
            public List<InetAddress> call() throws Exception {
                return Arrays.asList(InetAddress.getAllByName(hostname));
            }
        });
        Thread thread = new Thread(task, "XDns");
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // a cancelled request (Future.cancel(true)): the interrupt is kept for its I/O, which
            // fails as an InterruptedIOException, a cancel to NetWorkExcutor, not a network failure
            Thread.currentThread().interrupt();
            return Arrays.asList(InetAddress.getAllByName(hostname));
        } catch (Exception e) {
            UnknownHostException ex = new UnknownHostException(hostname);
            ex.initCause(e);
            throw ex;
        }
    }
}
