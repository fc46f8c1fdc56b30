/*
 * Handles Rong push callbacks for the app. When a notification arrives, it makes sure PushNotifier
 * has a provider that turns an IMMessage into display text, then lets the base receiver decide.
 * When a notification is clicked, it reads the push data's jump target into SplashActivity's
 * static toviewModel and hasToview fields. It then either brings the app's existing top activity
 * forward or starts SplashActivity. Those static fields are state shared with NotificationReceiver
 * and SplashActivity.
 */
package com.brabevel.duibusiness.business.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralnenix.karaoke.dui.SplashActivity;
import com.ralnenix.karaoke.thread.MainThreadHandler;
import com.brabevel.duibusiness.utils.MsgInternationHelper;
import com.brabevel.im.push.PushMsgProvider;
import com.brabevel.im.push.PushNotifier;
import com.brabevel.im.msg.IMMessage;
import com.brabevel.im.msg.PushDataModel;
import com.brabevel.im.rong.RongNotificationReceiver;
import com.brabevel.net.business.toview.ToviewModel;

import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MyRongNotificationReceiver extends RongNotificationReceiver {

    /**
     * Despite the name, this also acts: it scans up to 100 running tasks and takes the first whose
     * top activity belongs to this package. It relaunches that activity with NEW_TASK|SINGLE_TOP
     * and returns true. It returns false only when no such task is found, and then nothing is
     * started.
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

    /**
     * NEW_TASK is needed because callers pass a receiver Context rather than an Activity.
     */
    private static void startSplash(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    // 测试点击toview
    public static void testToView(final Context context) {
        // After a seven-second delay on the main-thread handler, this stores a fixed rankListHome
        // jump in SplashActivity with hasToview true. It starts the splash screen only when
        // foreground found no task of this app to bring forward.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToviewModel toviewModel = new ToviewModel();
                toviewModel.setJumpType("rankListHome");
                try {
                    // The JSON literal is constant, so the catch only logs; if it ever fails, the
                    // model keeps no extra.
                    toviewModel.setExtra(new JSONObject("{\"areaId\":\"3257\"}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SplashActivity.toviewModel = toviewModel;
                SplashActivity.hasToview = true;
                if (!foreground(context)) {
                    startSplash(context);
                }
            }
        }, 7 * 1000L);
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        // The provider is installed lazily and only once, so a provider set elsewhere beforehand
        // is kept.
        if (PushNotifier.getInstance().getPushMsgProvider() == null) {
            PushNotifier.getInstance().setPushMsgProvider(new PushMsgProvider() {
                @Override
                public String getPushMsg(IMMessage message) {
                    return MsgInternationHelper.getHelper().getIntermsg(message);
                }
            });
        }
        // Whether and how the notification is shown is left to the superclass, and its result is
        // returned unchanged.
        return super.onNotificationMessageArrived(context, pushType, pushNotificationMessage);
    }

    @Override
    public boolean onNotificationMessageClicked(final Context context, PushType pushType, PushNotificationMessage message) {
        // The superclass handling runs first and its return value is discarded; this method always
        // reports the click as handled.
        super.onNotificationMessageClicked(context, pushType, message);
        final IMMessage msg = getMsg(message);
        if (msg != null && msg.getPushData() != null) {
            // The routing is posted to a main-looper Handler so that the activity start and the
            // static field writes happen on the UI thread.
            final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg1) {
                    super.handleMessage(msg1);
                    if (foreground(context)) {
                        PushDataModel pushDataModel = msg.getPushData();
                        // Foreground path: the app is already brought forward, so hasToview is
                        // cleared and the model is replaced only when the push carries one.
                        SplashActivity.hasToview = false;
                        if (pushDataModel.getToview() != null)
                            SplashActivity.toviewModel = msg.getPushData().getToview();
                    } else {
                        // Background path: the model is stored before the splash start, and
                        // hasToview is set to true right after it.
                        SplashActivity.toviewModel = msg.getPushData().getToview();
                        startSplash(context);
                        SplashActivity.hasToview = true;
                    }
                }
            };
            handler.sendEmptyMessage(0);
        } else {
            // A message without push data just opens the splash screen and leaves the static
            // toview fields untouched.
            startSplash(context);
        }
        return true;
    }
}
