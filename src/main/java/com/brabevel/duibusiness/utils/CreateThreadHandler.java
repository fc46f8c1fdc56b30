/*
 * Starts a named HandlerThread and returns a Handler that delivers its messages to the given
 * callback on that thread's looper.
 */
package com.brabevel.duibusiness.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;

public class CreateThreadHandler {

    public static Handler create(@NonNull String threadName, @NonNull Handler.Callback callback) {

        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();

        return new Handler(handlerThread.getLooper(), callback);
    }
}
