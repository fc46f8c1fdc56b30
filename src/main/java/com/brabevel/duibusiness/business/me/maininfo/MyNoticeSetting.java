/*
 * Shows whether the app's system notifications are enabled and offers two toggles for the ring and
 * vibration of push alerts. Tapping the notification row opens the matching system settings
 * screen. postShow finds the views and ties both toggles to the PushNotifier singleton, which
 * supplies their starting positions and receives every later flip. onResume rereads the permission
 * through NotificationManagerCompat and writes an open or closed label into the row's subtitle, so
 * coming back from system settings shows the current state.
 */
package com.brabevel.duibusiness.business.me.maininfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.solbelio.dui.create.ViewSuper;
import com.solbelio.dui.customview.tab.ToggleTab;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;
import com.brabevel.im.push.PushNotifier;

public class MyNoticeSetting extends PlayerIconBusinessSuper {

    private boolean mIsOpened;

    private ViewSuper mNoticeStateView;
    private ToggleTab mRingView;
    private ToggleTab mShakeView;

    private void initToggle() {

        final PushNotifier pushNotifier = PushNotifier.getInstance();

        // Seed both toggles from the stored PushNotifier flags; the listeners below then write
        // each later flip straight back to the same instance.
        mRingView.setIsRight(pushNotifier.isRingEnabled());
        mShakeView.setIsRight(pushNotifier.isVibrateEnabled());

        mRingView.setOnSwitch(new ToggleTab.onSwitch() {
            @Override
            public void onSwitch(boolean isRight) {
                pushNotifier.setRingEnabled(isRight);
            }
        });

        mShakeView.setOnSwitch(new ToggleTab.onSwitch() {
            @Override
            public void onSwitch(boolean isRight) {
                pushNotifier.setVibrateEnabled(isRight);
            }
        });
    }

    private void initView() {
        ViewSuper accept_toast_notifier = findView("accept_toast_notifier");
        // The state label is the "secondTitle-ii" child inside the "accept_toast_notifier" row,
        // and that row is also the click key handled in onViewSuperClick.
        mNoticeStateView = accept_toast_notifier.findView("secondTitle-ii");

        mRingView = (ToggleTab) findView("switchtab_ring");
        mShakeView = (ToggleTab) findView("switchtab_shake");

        initToggle();
    }

    private void setOpenView(boolean isOpen) {
        // mNoticeStateView is only assigned in initView, called from postShow, so this guard turns
        // the call into a no-op if onResume runs first.
        if (mNoticeStateView == null) {
            return;
        }

        mNoticeStateView.setValue("text", isOpen ? "@string/setting_title_open" : "@string/setting_title_close");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, because the user can change the permission in the
        // system screen opened by setPhoneNotice.
        mIsOpened = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        setOpenView(mIsOpened);
    }

    @Override
    public void onViewSuperClick(String key, ViewSuper viewSuper) {
        switch (key) {
            case "accept_toast_notifier":
                setPhoneNotice();
                break;
            default:
                super.onViewSuperClick(key, viewSuper);
        }
    }

    @Override
    public void postShow(Bundle show_params) {
        super.postShow(show_params);
        initView();

        addToViewClickListener("accept_toast_notifier");
    }

    /**
     * 设置系统消息推送
     */
    public void setPhoneNotice() {

        Intent intent = null;
        //判断手机系统的版本  即API大于等于21 或者 大于等于19
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getContext().getApplicationInfo().uid);
            } else {//这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
                // Settings.EXTRA_APP_PACKAGE only exists from API 26, so below that the package
                // name and uid go under the literal keys "app_package" and "app_uid".
                intent.putExtra("app_package", getContext().getPackageName());
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid);

            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {//这种方案适用于 API 19, 即4.4
            intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        } else {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getContext().getPackageName());
            }
        }
        // Every SDK branch assigns a new Intent, so intent is never null here.
        getContext().startActivity(intent);
    }
}
