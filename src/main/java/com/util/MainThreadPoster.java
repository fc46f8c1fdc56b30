/*
 * Runs Runnables on the main thread through one shared Handler bound to the main Looper. Messages
 * sent to that handler without a Runnable go to dispatchMessage. It expects obj to be an Object[]
 * holding an inner Message and a Handler.Callback, passes the inner message to that callback, and
 * returns false when the callback is null.
 */
package com.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 将消息Post到主线程，效果和runOnUiThread类似，
 * 当消息需要在其它线程进行，需要post到主线程并执行UI刷新操作时需要使用。
 */
public class MainThreadPoster {
    protected static Handler mainHandler=new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return dispatchMessage(msg);
        }
    });;

    public static boolean post(Runnable runnable){
        return mainHandler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delay){
        return mainHandler.postDelayed(runnable, delay);
    }

    public static void removeCallback(Runnable runnable){
        mainHandler.removeCallbacks(runnable);
    }

    private static boolean dispatchMessage(Message msg){
        Object[] tmpObj=(Object[])msg.obj;
        msg=(Message)tmpObj[0];
        Handler.Callback tmpCallback=(Handler.Callback)tmpObj[1];
        if(tmpCallback!=null)
            return tmpCallback.handleMessage(msg);
        return false;
    }
}
