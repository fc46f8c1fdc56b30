/*
 * Keeps one process-wide connectivity tracker that listens for connectivity broadcasts from
 * construction on, records whether the active network is connected and whether it is Wi-Fi, and
 * forwards changes to listeners through MainThreadHandler, which calls back into handleMessage.
 * Listeners get the flags as they stand when the message is handled, not when it was posted.
 */
package com.brabevel.net.business.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.ralnenix.karaoke.thread.MainThreadHandler;

import java.util.ArrayList;

/**
 * @file
 * @brief 管理网络变化的监听类
 */
public class NetWorkManager implements Handler.Callback {

    private static NetWorkManager manager;
    private Context context;

    /**
     * 单例模式获取管理类
     * @param context
     * @return
     */
    public static synchronized NetWorkManager defaultManager(Context context) {
        // The application context is kept, so a caller's context matters only on the first call;
        // later contexts are ignored.
        if (manager == null) {
            synchronized (NetWorkManager.class) {
                if (manager == null)
                    manager = new NetWorkManager(context.getApplicationContext());
            }
        }
        return manager;
    }

    private NetWorkManager(Context context) {
        this.context = context.getApplicationContext();
        register();
    }

    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast received after register() is skipped without touching the flags
            // or notifying anyone.
            if (isFirst) {
                isFirst = false;
                return;
            }
            boolean old;
            old = isConnected;
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager cm = (ConnectivityManager) NetWorkManager.this.context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // A network still connecting leaves both flags unchanged and posts nothing.
                    if (activeNetwork.getState() == NetworkInfo.State.CONNECTING) {
                        return;
                    }

                    if (activeNetwork.isAvailable() && activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
                        // For a connected network of any type other than mobile or Wi-Fi, isWifi
                        // keeps its previous value.
                        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnected()) {
                            isWifi = false;
                        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            isWifi = true;
                        }
                        isConnected = true;
                    } else {
                        isWifi = false;
                        isConnected = false;
                    }

                } else {
                    isWifi = false;
                    isConnected = false;
                }
                // A drop from connected to disconnected is posted with a 500 delay; on reconnect
                // any pending MSG_CHANGED is removed first and the connected notice posted at
                // once, so a drop report still waiting is withdrawn. Staying disconnected is
                // posted without delay.
                if (old && !isConnected) {
                    MainThreadHandler.postWhatDelayed(MSG_CHANGED, 500, NetWorkManager.this);
                } else if (isConnected) {
                    MainThreadHandler.removeMessages(MSG_CHANGED);
                    MainThreadHandler.postWhat(MSG_CHANGED2, NetWorkManager.this);
                } else if (!isConnected) {
                    MainThreadHandler.postWhat(MSG_CHANGED, NetWorkManager.this);
                }
            }
        }
    };

    private boolean isConnected;
    private boolean isWifi;
    private boolean isFirst;

    public interface OnNetWorkChangeListener {
        public void onNetWorkChanged(boolean isConnected, boolean isWifi);
    }

    /**
     * Duplicates are allowed and each copy is called; removeListener removes one occurrence.
     */
    private ArrayList<OnNetWorkChangeListener> listeners = new ArrayList<OnNetWorkChangeListener>();

    public void addListener(OnNetWorkChangeListener listener) {
        if (listener != null)
            listeners.add(listener);
    }

    public void removeListener(OnNetWorkChangeListener listener) {
        listeners.remove(listener);
    }

    private void register() {
        isFirst = true;
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectionReceiver, filter);
    }

    /**
     * Exceptions, such as unregistering twice, are swallowed; the singleton itself stays in place.
     */
    public void destroy() {
        try {
            context.unregisterReceiver(connectionReceiver);
        } catch (Exception e) {
        }
    }

    private static final int MSG_CHANGED = 1;
    private static final int MSG_CHANGED2 = 2;

    private void changed() {
        // Iterating over a copy lets a callback add or remove listeners without disturbing this
        // loop.
        for (OnNetWorkChangeListener listener : new ArrayList<OnNetWorkChangeListener>(listeners)) {
            if (listener != null) {
                listener.onNetWorkChanged(isConnected, isWifi);
            }
        }
    }

    /**
     * Both message kinds lead to the same notification; the separate what values only let them be
     * posted and removed independently.
     */
    @Override
    public boolean handleMessage(Message msg) {
        changed();
        return false;
    }
}
