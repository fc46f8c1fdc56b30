/*
 * Base for business request callbacks: subclasses implement the success method, while a failure
 * goes first to a shared FailedHandler and, unless that handler claims it, is shown as a short
 * toast. An optional tag object travels with each callback.
 */
package com.brabevel.net.business.base.client;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralnenix.karaoke.context.AppContext;

public abstract class BusinessCallBack<T> {
    /**
     * Static, so the one handler set through setHandler serves every callback instance, subclasses
     * included.
     */
    static FailedHandler handler;
    Object tag;

    public interface FailedHandler {
        boolean handler(String code, String message);
    }

    public abstract void onSucCallBack(T result);

    public BusinessCallBack(Object tag) {
        this.tag = tag;
    }

    public BusinessCallBack() {
    }

    public void cancelCallback() {
    }

    public static void setHandler(FailedHandler handler) {
        BusinessCallBack.handler = handler;
    }

    public void onFailCallBack(String code, String message) {
        // A handler that returns true suppresses the toast; an empty message falls back to
        // UNKNOWN_ERROR_TXT, and a null app context shows nothing. Toast needs a Looper thread,
        // such as the main thread.
        if (handler == null || !handler.handler(code, message)) {
            Context context = AppContext.getInstance().getAppContext();
            if (context != null) {
                if (TextUtils.isEmpty(message)) {
                    message = NetWorkExcutor.UNKNOWN_ERROR_TXT;
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
