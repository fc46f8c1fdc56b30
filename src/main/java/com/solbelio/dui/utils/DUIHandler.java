package com.solbelio.dui.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly; messages arriving after the owner is gone are
 * dropped.
 */
public abstract class DUIHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public DUIHandler(T t) {
        super(Looper.getMainLooper());
        owner = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = owner.get();
        if (t != null) {
            DUIHandleMessage(t, msg);
        }
    }

    public abstract void DUIHandleMessage(T t, Message msg);
}
