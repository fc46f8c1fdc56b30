/*
 * Shows toasts through a main-thread handler and keeps the last one in a static field, so a new
 * toast or close cancels it first. Before posting, the text is resolved through the StringManager
 * with the given business, or null for the Context overloads. Empty text or a null context shows
 * nothing. show and showShort behave alike.
 */
package com.solbelio.dui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.base.Manager;

/**
 * One toast at a time; the text may be a "@string/key[,default]" reference. Callable from any
 * thread: the toast is shown on the main thread.
 */
public class Toast {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Touched only inside runnables posted to HANDLER, so every read and write happens on the main
     * thread.
     */
    private static android.widget.Toast current;

    public static void show(Context context, String text) {
        show(context, null, text, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * business must not be null, because its context is read here.
     */
    public static void show(BusinessSuper business, String text) {
        show(business.getContext(), business, text, android.widget.Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String text) {
        show(context, null, text, android.widget.Toast.LENGTH_SHORT);
    }

    public static void showShort(BusinessSuper business, String text) {
        show(business.getContext(), business, text, android.widget.Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        show(context, null, text, android.widget.Toast.LENGTH_LONG);
    }

    public static void showLong(BusinessSuper business, String text) {
        show(business.getContext(), business, text, android.widget.Toast.LENGTH_LONG);
    }

    public static void close() {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.cancel();
                    current = null;
                }
            }
        });
    }

    private static void show(final Context context, BusinessSuper business, String text, final int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final String msg = Manager.StringManager().findAndExecute(text, business);
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    // Cancelling the previous toast replaces it at once instead of queueing the
                    // new one behind it.
                    current.cancel();
                }
                // The application context keeps the toast from holding on to an activity after
                // that activity closes.
                current = android.widget.Toast.makeText(context.getApplicationContext(), msg, duration);
                current.show();
            }
        });
    }
}
