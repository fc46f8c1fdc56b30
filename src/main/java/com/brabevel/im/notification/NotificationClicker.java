/*
 * Posts one status-bar notification per push message, each with its own id. Tapping it launches
 * the app's launch activity with the push data attached. handleClick launches the same activity
 * without extras, and clearNotifications removes every notification of the app.
 */
package com.brabevel.im.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import io.rong.push.notification.PushNotificationMessage;

/**
 * Shows IM notifications in the status bar; a tap opens the app with the push data as the
 * "pushData" extra.
 */
public class NotificationClicker {

    private static final String CHANNEL = "im";
    /**
     * Shared counter used both as notification id and as PendingIntent request code; it restarts
     * at 1 whenever the class is loaded in a new process.
     */
    private static int nextId = 1;

    public static void showNotification(Context context, PushNotificationMessage message) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed on Android 8 and later, where a notification without a channel is not shown;
            // creating an existing channel again changes nothing.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = launchIntent(context);
        intent.putExtra("pushData", message.getPushData());
        // A distinct request code keeps each PendingIntent separate; with a single code,
        // FLAG_UPDATE_CURRENT would overwrite the pushData of earlier notifications.
        int id = nextId++;
        // Auto-cancel removes the notification once tapped. FLAG_IMMUTABLE is required for
        // PendingIntents on Android 12 and later.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getPushTitle())
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Posted under the CHANNEL tag, so removing a single notification needs both the tag and
        // the id.
        nm.notify(CHANNEL, id, builder.build());
    }

    /**
     * cancelAll removes every notification of this app, not only those tagged "im".
     */
    public static void clearNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void handleClick(Context context) {
        context.startActivity(launchIntent(context));
    }

    private static Intent launchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // When the package has no launch activity, falls back to a bare intent limited to this
        // package.
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        // Needed to start an activity from a non-activity Context such as a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
