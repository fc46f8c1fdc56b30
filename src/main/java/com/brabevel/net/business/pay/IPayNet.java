/*
 * Declares the payment calls: fetching pay platforms, creating diamond or member order numbers,
 * confirming a payment and querying order status. Each call takes its own params type and returns
 * a Future, and its result reaches the callback as a BaseHttpResponse.
 */
package com.brabevel.net.business.pay;

import com.brabevel.net.business.base.client.BusinessCallBack;
import com.brabevel.net.business.base.params.TLBaseParamas;
import com.brabevel.net.business.base.response.BaseHttpResponse;
import com.brabevel.net.business.pay.impls.ConfirmOrderParams;
import com.brabevel.net.business.pay.impls.PayOrderInfoModel;
import com.brabevel.net.business.pay.impls.PayParams;
import com.brabevel.net.business.pay.impls.PayStatusParams;
import com.brabevel.net.business.pay.impls.PayVipParams;
import com.brabevel.net.business.pay.impls.PayWayResponse;

import java.util.concurrent.Future;

public interface IPayNet {

    Future getPayPlatform(TLBaseParamas paramas,
                          BusinessCallBack<BaseHttpResponse<PayWayResponse>> back);

    /**
     * Diamond orders take PayParams and member orders take PayVipParams, but both reply with a
     * PayOrderInfoModel.
     */
    Future getDiamondOrderNum(PayParams paramas,
                               BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>> back);

    Future getOrderNum(PayVipParams paramas,
                               BusinessCallBack<BaseHttpResponse<PayOrderInfoModel>> back);

    /**
     * The callback receives a raw BaseHttpResponse, so no typed data payload is declared for this
     * reply.
     */
    Future confirmPayState(ConfirmOrderParams paramas,
                           BusinessCallBack<BaseHttpResponse> back);

    /**
     * 查询订单状态接口
     */
    Future getPayStatus(PayStatusParams paramas,
                        BusinessCallBack<BaseHttpResponse> back);
}
