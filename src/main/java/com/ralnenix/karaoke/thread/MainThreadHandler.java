/*
 * Static helpers around MainThreadPoster's mainHandler. Each posted Message is wrapped in a new
 * message that keeps its what and carries {message, callback} as its object.
 */
package com.ralnenix.karaoke.thread;

import android.os.Handler;
import android.os.Message;

import com.util.MainThreadPoster;

/**
 * MainThreadPoster with messages: a message goes to the main handler as {Message, Handler.Callback},
 * which MainThreadPoster's dispatch hands to the callback on the main thread.
 */
public class MainThreadHandler extends MainThreadPoster {

    public static void removeCallbacks(Runnable runnable) {
        removeCallback(runnable);
    }

    public static boolean postMessage(Message message, Handler.Callback callback) {
        return postMessageDelayed(message, 0, callback);
    }

    public static boolean postMessageDelayed(Message message, long delay, Handler.Callback callback) {
        // The wrapper copies message.what, which lets removeMessages(what) cancel posts made here.
        Message outer = mainHandler.obtainMessage(message.what, new Object[]{message, callback});
        return mainHandler.sendMessageDelayed(outer, delay);
    }

    public static boolean postWhat(int what, Handler.Callback callback) {
        return postWhatDelayed(what, 0, callback);
    }

    public static boolean postWhatDelayed(int what, long delay, Handler.Callback callback) {
        // A plain Message with only what set, delayed like any other post.
        Message message = new Message();
        message.what = what;
        return postMessageDelayed(message, delay, callback);
    }

    public static void removeMessages(int what) {
        mainHandler.removeMessages(what);
    }

    public static void clearPendingMessages() {
        // A null token removes every pending callback and message on mainHandler, including ones
        // posted by other code.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
