/*
 * Sends verification codes through the SMS SDK and checks them with the app's login network call,
 * reporting both through SmsCallback. The send path stores the phone and country on a lazily
 * created SmsEventHandler and reads them back in handleSendResult. The handler's three-argument
 * method routes message 2 to handleSendResult and message 3 to handleCheckResult. Callbacks live
 * in fields of the shared instance, so a later call replaces an earlier one, and
 * cancelPendingCallbacks drops them all.
 */
package com.brabevel.moblib.sms;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.smssdk.d_2;

import com.mob.tools.c.n;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.factory.NetFactory;
import com.brabevel.net.business.login.impls.CheckVerifyCodeParamas;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class SmsManagerImpl extends SmsManager {

    private SmsCallback sendCallback;
    private SmsCallback checkCallback;
    private SmsEventHandler eventHandler;

    @Override
    public void cancelPendingCallbacks() {
        // Nulling eventHandler makes the next send or check create and register a fresh handler.
        super.cancelPendingCallbacks();
        sendCallback = null;
        checkCallback = null;
        eventHandler = null;
        d_2.a();
    }

    @Override
    public void sendVerifyCode(String account, String countryCode, String templeStr, SmsCallback callback) {
        // handleSendResult later reads the phone and country from this handler, so they are stored
        // before the request. A second send overwrites them.
        ensureEventHandler();

        eventHandler.phone = account;
        eventHandler.country = countryCode;
        sendCallback = callback;
        d_2.a(templeStr, countryCode, account);
    }


    @Override
    public void checkVerifyCode2(String countryCode, String code, String phone, SmsCallback callback) {
        ensureEventHandler();

        checkCallback = callback;
        // The check goes through the network layer, so its result arrives in handleResponse or
        // onFailCallBack, not in handleCheckResult.
        NetFactory.getInstance().getLoginNet().checkVerifyCode(new CheckVerifyCodeParamas(phone,code,countryCode), new BusinessCallBack() {
            public void handleResponse(BaseHttpResponse response) {
                String code = null;

                if (response != null) {
                    Object content = response.getContent();
                    if (content != null && content instanceof String) {
                        code = (String) content;
                    }
                }

                // checkCallback is read when the response arrives. A later check call's callback
                // therefore receives this result, and after cancelPendingCallbacks nothing is
                // reported.
                if (checkCallback != null) {
                    // Only the String content "1" counts as success. Any other content, or a null
                    // response, reports failure with that content (or null) as the code.
                    if (code != null && code.equals("1")) {
                        // Reports the phone and country passed to this check.
                        checkCallback.onSucceed(2, phone, countryCode);
                    } else {
                        checkCallback.onFailed(2, code, null);
                    }
                }
            }

            @Override
            public void onFailCallBack(String errCode, String errMsg) {
                super.onFailCallBack(errCode, errMsg);
                if (checkCallback != null) {
                    checkCallback.onFailed(2, errCode, errMsg);
                }
            }

            @Override
            public void onSucCallBack(Object result) {
                this.handleResponse((BaseHttpResponse) result);
            }
        });
    }


    /**
     * Success reports event 2 with the stored phone and country, or with nulls if eventHandler was
     * cleared. Any other result goes to notifyFailure.
     */
    private void handleSendResult(int result, Object data) {

        Log.d("getVerifyCode=6676==", result+"--"+data);

        // -1 为成功
        if (result == -1) {
            if (sendCallback != null) {
                String phone = null, zone = null;
                if (this.eventHandler != null) {
                    phone = this.eventHandler.phone;
                    zone = this.eventHandler.country;
                }
                sendCallback.onSucceed(2, phone, zone);
            }

        } else {
            notifyFailure(sendCallback, 2, data);
        }
    }

    private void notifyFailure(SmsCallback callback, int event, Object data) {
        if (callback == null) {
            return;
        }

        // A JSON message {"status":5,"detail":"x"} gives onFailed(event, "5", "x"). A non-JSON
        // message gives code "-1" with the raw text. Non-Throwable data or an empty message gives
        // "-1" and null. Missing JSON keys yield 0 and an empty string.
        String msg = null;
        int code = -1;
        Throwable error;

        if (data != null && data instanceof Throwable) {
            error = (Throwable) data;
            String message = error.getMessage();

            if (!TextUtils.isEmpty(message)) {
                try {
                    JSONObject jsonObj = new JSONObject(message);
                    code = jsonObj.optInt("status");
                    msg = jsonObj.optString("detail");
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = message;
                }
            }
        }

        callback.onFailed(event, Integer.toString(code), msg);
    }

    private void ensureEventHandler() {
        // Runs only while no handler exists, so these calls happen once until
        // cancelPendingCallbacks nulls the field.
        if (eventHandler == null) {
            eventHandler = new SmsEventHandler();
            d_2.a();
            d_2.a(eventHandler);
        }
    }

    private void handleCheckResult(int result, Object data) {
        // Success reads "country" and "phone" from a map. If data is null or not such a map, the
        // exception is caught and success is still reported with nulls. Failures go to
        // notifyFailure as event 3.
        if (result == -1) {
            HashMap<String, String> params;
            String phone = null, zone = null;
            try {
                params = (HashMap<String, String>) data;
                zone = params.get("country");
                phone = params.get("phone");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != checkCallback) {
                checkCallback.onSucceed(3, phone, zone);
            }

        } else {
            notifyFailure(checkCallback, 3, data);
        }
    }

    /**
     * Holds the phone and country of the latest send so that handleSendResult can report them.
     */
    private class SmsEventHandler extends cn.smssdk.a_2 {

        public String phone;
        public String country;

        @Override
        public void a(int event, int result, Object data) {
            log("afterEvent() event=" + event + " result=" + result + " data=" + data);

            // result and data are captured for the Handler.Callback. It returns true for every
            // message, including what values other than 2 and 3, which are ignored.
            n.a(event, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

                    // 2: 发送验证码结果, 3: 校验验证码结果
                    switch (msg.what) {
                        case 2: {
                            handleSendResult(result, data);
                            break;
                        }

                        case 3: {
                            handleCheckResult(result, data);
                            break;
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        public void a(int event, Object data) {}

        @Override
        public void a() {}

        @Override
        public void b() {
            log("onUnregister()");
        }
    }
}
