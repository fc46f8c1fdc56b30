/*
 * Reacts to the app's own "NOTIFICATION_CLICKED" broadcast by clearing all notifications and
 * routing the click. A ToviewModel from the "toview" extra goes into SplashActivity's static
 * fields. The app's existing top activity is then brought forward, or SplashActivity is started
 * when none exists. The static fields are state shared with MyRongNotificationReceiver.
 */
package com.brabevel.duibusiness.business.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralnenix.karaoke.dui.SplashActivity;
import com.brabevel.duibusiness.utils.NotificationUtil;
import com.brabevel.net.business.toview.ToviewModel;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * Same as in MyRongNotificationReceiver: it returns true only after relaunching the top
     * activity of the first task found in this package, within up to 100 tasks.
     */
    private static boolean foreground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            String packName = task.topActivity.getPackageName();
            if (packName.equals(context.getPackageName())) {
                Intent intent = new Intent();
                intent.setComponent(task.topActivity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    private static void startSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with a null action, are ignored.
        if ("com.brabevel.intent.NOTIFICATION_CLICKED".equals(intent.getAction())) {
            // Every notification is removed, not just the clicked one.
            NotificationUtil.removeAllNotification(context);
            ToviewModel toviewModel = intent.getParcelableExtra("toview");
            if (toviewModel != null) {
                // The foreground case stores the model with hasToview false; the background case
                // stores it, starts the splash screen, then sets hasToview true.
                if (foreground(context)) {
                    SplashActivity.hasToview = false;
                    SplashActivity.toviewModel = toviewModel;
                } else {
                    SplashActivity.toviewModel = toviewModel;
                    startSplash(context);
                    SplashActivity.hasToview = true;
                }
            } else {
                // With no toview extra, the splash screen opens without changing the static
                // fields.
                startSplash(context);
            }
        }
    }
}
