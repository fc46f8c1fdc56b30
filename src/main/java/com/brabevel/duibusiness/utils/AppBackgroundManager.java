/*
 * Tracks whether the app is in the background by listening for two app-defined broadcast actions.
 * When the app moves to the background it tells LiveChorusManager to notify. init must be called
 * with a context before the flag can change, and until then isBackground reports true.
 */
package com.brabevel.duibusiness.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brabevel.duibusiness.business.live.linkmai.LiveChorusManager;

public class AppBackgroundManager {

    /**
     * Volatile, paired with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private static volatile AppBackgroundManager instance;
    /**
     * Starts true, so the app counts as backgrounded until the first front broadcast arrives.
     */
    private boolean isBackground = true;

    //app切换前后台时 的action
    private static String front = "com.brabevel.moka.APP_INFRONTGROUND_NOTIFY";
    private static String back = "com.brabevel.moka.APP_INBACKGROUND_NOTIFY";

    private AppBackgroundManager() {

    }

    public static AppBackgroundManager getInstance() {
        if (instance == null) {
            synchronized (AppBackgroundManager.class) {
                if (instance == null) {
                    instance = new AppBackgroundManager();
                }
            }
        }
        return instance;
    }

    private void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(front);
        intentFilter.addAction(back);
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The front action clears the flag and the back action sets it; any other action
                // is ignored.
                if (TextUtils.equals(intent.getAction(), front)) {
                    change(false);
                } else if (TextUtils.equals(intent.getAction(), back)) {
                    change(true);
                }
            }
        }, intentFilter);
    }

    protected void change(boolean isBackground) {
        this.isBackground = isBackground;

        // Only the move to the background calls setNotify(true); coming back to the front leaves
        // that setting unchanged.
        if (isBackground) {
            LiveChorusManager.getInstance().setNotify(true);
        }
    }

    public void init(Context context) {
        registerReceiver(context);
    }

    public boolean isBackground() {
        return isBackground;
    }
}
