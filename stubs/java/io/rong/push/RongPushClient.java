package io.rong.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for the RongCloud push SDK (see io.rong.imlib.RongServer). There is no push service
 * here: FCM registration is refused, so messages reach the app only while it is connected.
 */
public class RongPushClient {

    public enum ConversationType {
        PRIVATE
    }

    public static void registerFCM(Context context) {
        throw new IllegalStateException("FCM is not available");
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void recordNotificationEvent(String pushId) {
    }
}
