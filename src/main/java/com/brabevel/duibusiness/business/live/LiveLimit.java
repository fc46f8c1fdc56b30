/*
 * Shows a penalty pop-up with a countdown. enter maps a punish type 0 to 3 to a localized message,
 * stores it with an end time in a Bundle and opens the "@window/live_limit" window. postShow reads
 * both back, shows the message and, when the end time is positive, starts a one-second
 * CountDownTimer measured against ServerTimeManager's server time. Each tick formats the remaining
 * time as hh:mm:ss with formTime, the timer's finish closes the pop-up, and onClose cancels the
 * timer.
 */
package com.brabevel.duibusiness.business.live;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.solbelio.dui.business.BusinessSuper;
import com.solbelio.dui.manager.base.Manager;
import com.solbelio.dui.utils.Window;
import com.brabevel.time.ServerTimeManager;
import com.brabevel.duibusiness.business.base.PlayerIconBusinessSuper;

/**
 * 处罚/解禁信息弹窗
 */
public class LiveLimit extends PlayerIconBusinessSuper {

    String content;
    long time;

    /**
     * Any punishTypeValue other than 0 to 3 adds no "content" entry, while the time is always
     * stored.
     */
    public static void enter(BusinessSuper businessSuper, int punishTypeValue, long time) {
        Bundle bundle = new Bundle();
        if (punishTypeValue == 0) {
            String name = Manager.StringManager().findAndExecute("@string/ranking_toast_public_blackroomtime",null);
            bundle.putString("content", name);
        } else if (punishTypeValue == 1) {
            String name = Manager.StringManager().findAndExecute("@string/ranking_toast_public_limitroom",null);
            bundle.putString("content", name);
        } else if (punishTypeValue == 2){
            String name = Manager.StringManager().findAndExecute("@string/ranking_toast_speak_amdinon",null);
            bundle.putString("content", name);
        } else if (punishTypeValue == 3){
            String name = Manager.StringManager().findAndExecute("@string/ranking_toast_micro_amdinon",null);
            bundle.putString("content", name);
        }
        bundle.putLong("time", time);
        Window.openDUIPop(businessSuper, "50016", "@window/live_limit", bundle);
    }

    /**
     * Milliseconds per hour, minute and second, used by formTime.
     */
    static int fH = 60 * 60 * 1000;
    static int fM = 60 * 1000;
    static int fS = 1000;
    static String sp = ":";

    /**
     * Hours are not wrapped at 24; e.g. 3,723,000 ms gives hour 1, minute 123,000 / 60,000 = 2 and
     * second 3,000 / 1,000 = 3, so "01:02:03".
     */
    public static String formTime(long millis){
        long hour = millis / fH;
        long minute = millis % fH / fM;
        long second = millis % fM / fS;
        return getT(hour) + sp + getT(minute) + sp + getT(second);
    }

    /**
     * Pads one-digit values with a leading zero; values of 10 or more, including hours over 99,
     * are printed in full.
     */
    private static String getT(long value){
        return value >= 10 ? "" + value : "0" + value;
    }

    @Override
    public void postShow(Bundle params) {
        super.postShow(params);
        if (params != null){
            content = params.getString("content");
            time = params.getLong("time");
        }

        findView("content").setValue("text",content);

        // time is an end time on the server clock in milliseconds; zero or less shows no
        // countdown.
        if (time > 0){
            // Remaining time is measured against server time rather than the device clock, e.g.
            // end 1,000,000 and server 940,000 give a 60,000 ms countdown.
            long millisInFuture = time - ServerTimeManager.getInstance().getServerTime();
            mDownTimer = new CountDownTimer(millisInFuture, 1000) {
                //millisInFuture总计时 countDownInterval间隔时间
                @Override
                public void onTick(long millisUntilFinished) {
                    //将millisUntilFinished转为00:00:00格式
                    findView("time").setValue("text",formTime(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // Closes the pop-up once the penalty period has run out.
                    back(null);
                }
            }.start();
        }
    }

    /**
     * Kept so onClose can stop the timer, so its ticks stop writing to the view after closing.
     */
    public CountDownTimer mDownTimer;

    @Override
    public void onClose() {
        super.onClose();
        // The null check covers the case where time was not positive and no timer was started.
        if (mDownTimer != null){
            mDownTimer.cancel();
            mDownTimer = null;
        }
    }


}
