/*
 * Offers a one-shot connectivity check and a single static broadcast receiver that maps each
 * connectivity broadcast onto one callback of a NetWorkChangeListener; the caller pairs
 * registration with unregistration.
 */
package com.brabevel.net.business.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检查
 */
public class NetworkUtils {

    private static NetworkChangeReceiver networkChangeReceiver;

    /**
     * 检测网络是否可用
     *
     * @return
     */
    public static boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        if (connectivity.getActiveNetworkInfo() != null) {
            // 判断当前网络是否已经连接
            return connectivity.getActiveNetworkInfo().isConnected();
        }
        // With no active network the result is false; otherwise only the active network's
        // connected flag decides.
        return false;
    }

    //注册网络监听
    public static void registeNetWorkListener(Context context, NetWorkChangeListener listener) {
        IntentFilter filter = new IntentFilter();
        // This string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each call overwrites the one static slot, so unRegisteNetWorkListener only unregisters
        // the receiver from the latest call.
        networkChangeReceiver = new NetworkUtils.NetworkChangeReceiver(listener);
        context.registerReceiver(networkChangeReceiver, filter);
    }

    //移除网络监听
    public static void unRegisteNetWorkListener(Context context) {
        // Clearing the slot makes a repeated call do nothing.
        if (null != networkChangeReceiver) {
            context.unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    /**
     * 网络变化的监听
     */
    public interface NetWorkChangeListener {

        public abstract void networkEnable();//网络可用

        public abstract void networkDisable();//网络不可用

        public abstract void wifiEnable();//wifi连接

        public abstract void mobileEnable();//流量连接
    }

    /**
     * 网络变化的广播接收器
     */
    static class NetworkChangeReceiver extends BroadcastReceiver {

        private NetWorkChangeListener listener;

        public NetworkChangeReceiver(NetWorkChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Availability, not a completed connection, decides the branch, and one callback fires
            // per broadcast: wifiEnable, mobileEnable, networkEnable for any other type, or
            // networkDisable when no usable active network exists. A null listener receives
            // nothing.
            if (networkInfo != null && networkInfo.isAvailable()) {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        if (listener != null) {
                            listener.wifiEnable();
                        }
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        if (listener != null) {
                            listener.mobileEnable();
                        }
                        break;
                    default:
                        if (listener != null) {
                            listener.networkEnable();
                        }
                        break;
                }
            } else {
                if (listener != null) {
                    listener.networkDisable();
                }
            }
        }
    }
}
