/*
 * Adds a failure method that also takes an extra object and runs the same flow as the two-argument
 * one: the shared FailedHandler gets the first chance, and otherwise a short toast shows the
 * message or the unknown-error text.
 */
package com.brabevel.net.business.base.client;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralnenix.karaoke.context.AppContext;

public abstract class BusinessCallBackNew<T> extends BusinessCallBack<T> {
    public BusinessCallBackNew() {
    }

    public BusinessCallBackNew(Object tag) {
        super(tag);
    }

    public void onFailCallBack(String code, String message, Object extra) {
        if (handler == null || !handler.handler(code, message)) {
            Context appContext = AppContext.getInstance().getAppContext();
            if (appContext != null) {
                if (TextUtils.isEmpty(message)) {
                    message = NetWorkExcutor.UNKNOWN_ERROR_TXT;
                }
                Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
