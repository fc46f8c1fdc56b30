/*
 * Runs Alipay's blocking payV2 on a new thread and passes the result map to a main-looper Handler,
 * which reports resultStatus to PayManager's current callback.
 */
package com.ralnenix.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ralnenix.pay.PayCallback;
import com.ralnenix.pay.PayManager;

import java.util.Map;

public class AlipayPayer {

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread builds the
     * payer.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Looked up at delivery time; if no callback is set, the result is dropped.
            PayCallback callback = PayManager.getInstance().getCallback();
            if(msg.what == 1){
                if(callback!=null){
                    Map<String,String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    // Any status other than 9000 or 6001, including a missing resultStatus key,
                    // ends in failed.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 判断resultStatus 为9000则代表支付成功
                        //支付成功
                        callback.success();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        //支付取消
                        callback.cancel();
                    }else {
                        //支付失败
                        callback.failed();
                    }
                }
            }
        }
    };

    public void pay(Context context,String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity; otherwise the cast throws on the background
                // thread.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
