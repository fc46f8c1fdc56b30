package com.ralnenix.pay.wxpay;

import android.content.Context;

import com.ralnenix.pay.PayCallback;
import com.ralnenix.pay.PayConfig;
import com.ralnenix.pay.PayManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxpayPayer {

    /**
     * Sends the server's WeChat order (appid, partnerid, prepayid, noncestr, timestamp, package,
     * sign) to the WeChat app. When WeChat cannot take it (not installed), the payment has failed.
     */
    public void pay(Context context, JSONObject orderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, PayConfig.appId);
        api.registerApp(PayConfig.appId);
        PayReq req = new PayReq();
        req.appId = orderInfo.optString("appid", PayConfig.appId);
        req.partnerId = orderInfo.optString("partnerid");
        req.prepayId = orderInfo.optString("prepayid");
        req.nonceStr = orderInfo.optString("noncestr");
        req.timeStamp = orderInfo.optString("timestamp");
        req.packageValue = orderInfo.optString("package");
        req.sign = orderInfo.optString("sign");
        if (!api.sendReq(req)) {
            PayCallback callback = PayManager.getInstance().getCallback();
            if (callback != null) {
                callback.failed();
            }
        }
    }
}
