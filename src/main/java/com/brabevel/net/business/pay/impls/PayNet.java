/*
 * Singleton gateway for the payment requests: creating diamond and VIP orders, reporting a
 * purchase, listing payment channels and polling an order's payment status. Each method passes
 * four things to the inherited doTask and returns the Future it gives back: its callback, an
 * endpoint name, the caller's parameter object and the expected response type. The response type
 * tells the parser what to build, so it must match the generic type of the callback, or the
 * callback receives a payload of the wrong shape. All five methods pass the same two trailing
 * flags.
 */
package com.brabevel.net.business.pay.impls;

import com.google.gson.reflect.TypeToken;
import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.client.NetWorkExcutor;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.pay.IPayNet;

import java.util.concurrent.Future;

public class PayNet extends NetWorkExcutor implements IPayNet {
    /**
     * Null until the first getInstance call; from then on it holds the one instance every caller
     * shares.
     */
    private static volatile PayNet businiss;

    /**
     * Private so that instances can only come from getInstance.
     */
    private PayNet() {
    }

    /**
     * Double-checked lazy init; the field is volatile, and the second null check inside the lock
     * keeps a single instance per class loader.
     */
    public static PayNet getInstance() {
        if (businiss == null) {
            synchronized (PayNet.class) {
                if (businiss == null) {
                    businiss = new PayNet();
                }
            }
        }
        return businiss;
    }

    @Override
    public Future confirmPayState(ConfirmOrderParams params, BusinessCallBack<BaseHttpResponse> callBack) {
        // The empty anonymous TypeToken subclass keeps the full generic type at runtime, which a
        // plain Class literal cannot carry.
        return doTask(callBack, "google_payNotify", params, new TypeToken<BaseHttpResponse>() {
        }.getType(), true, false);
    }

    @Override
    public Future getDiamondOrderNum(PayParams params, BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>> callBack) {
        // The type argument must stay in step with the callback's
        // BaseHttpResponse<PayOrderInfoModel> so the parsed payload arrives as an order model.
        return doTask(callBack, "economic_buy_goods", params, new TypeToken<BaseHttpResponse<PayOrderInfoModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getOrderNum(PayVipParams params, BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>> callBack) {
        return doTask(callBack, "buy_vip", params, new TypeToken<BaseHttpResponse<PayOrderInfoModel>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getPayPlatform(TLBaseParamas params, BusinessCallBack<BaseHttpResponse<PayWayResponse>> callBack) {
        return doTask(callBack, "get_pay_list", params, new TypeToken<BaseHttpResponse<PayWayResponse>>() {
        }.getType(), true, false);
    }

    @Override
    public Future getPayStatus(PayStatusParams params, BusinessCallBack<BaseHttpResponse> callBack) {
        // A plain Class is enough here because the callback takes a raw BaseHttpResponse, so there
        // is no payload type to capture.
        return doTask(callBack, "pay_order_getPayStatus", params, BaseHttpResponse.class, true, false);
    }
}
