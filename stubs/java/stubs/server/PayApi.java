// Stand-in backend (see StubServer): pay orders. Orders for Alipay / WeChat are created and stay
// unpaid (their pay servers can't notify here); a Google Play purchase is confirmed when the billing
// stand-in's ledger accepts its JSON and signature (IabHelper.verify), once per order.
package stubs.server;

import com.brabevel.sharepay.business.pay.IabHelper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServer.ApiException;
import stubs.server.StubServer.Request;

public final class PayApi {

    /** Status of an order still waiting for its payment, and of a paid one (success codes). */
    static final String ORDER_UNPAID = "00000a0";
    static final String ORDER_PAID = "00000a1";
    /** A Google Play order the server has already confirmed (the app's "B0".."B^" range). */
    static final String ALREADY_CONFIRMED = "00000B0";

    /** orderId -> paid. */
    private static final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    /** Google Play order ids confirmed. */
    private static final Set<String> confirmed = ConcurrentHashMap.newKeySet();

    private PayApi() {
    }

    static void register() {
        StubServer.register("economic_buy_goods", req -> newOrder(req, req.require("billId"), req.require("payChannel")));
        StubServer.register("buy_vip", req -> MeApi.isFreeVip(req.param("sgid")) ? MeApi.grantTrial(req)
                : newOrder(req, req.require("payId"), req.param("sgid")));
        StubServer.register("pay_order_getPayStatus", req -> {
            Boolean paid = orders.get(req.require("orderId"));
            if (paid == null) {
                throw new ApiException(ApiException.FAILED);
            }
            // the status rides in the reply's code, as the app reads it
            throw new ApiException(paid ? ORDER_PAID : ORDER_UNPAID);
        });
        StubServer.register("google_payNotify", PayApi::confirmGooglePurchase);
    }

    /** Whether the server has confirmed this Google Play order. */
    public static boolean isConfirmed(String orderId) {
        return confirmed.contains(orderId);
    }

    private static Object newOrder(Request req, String goods, String channel) throws Exception {
        req.requireUser();
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, false);
        JSONObject info = new JSONObject();
        JSONObject ali = new JSONObject();
        ali.put("info", "app_id=stub&method=alipay.trade.app.pay&biz_content="
                + "{\"out_trade_no\":\"" + orderId + "\",\"subject\":\"" + goods + "\"}&sign=stub");
        info.put("ALIPay", ali);
        JSONObject wx = new JSONObject();
        wx.put("appid", "stub");
        wx.put("partnerid", "stub");
        wx.put("prepayid", orderId);
        wx.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("package", "Sign=WXPay");
        wx.put("sign", "stub");
        info.put("WXPay", wx);
        JSONObject google = new JSONObject();
        google.put("orderId", orderId);
        info.put("GooglePay", google);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("result", 1);
        c.put("orderId", orderId);
        c.put("serverTime", System.currentTimeMillis());
        c.put("orderInfo", StubServer.GSON.fromJson(info.toString(), Map.class));
        c.put("channel", channel);
        return c;
    }

    private static Object confirmGooglePurchase(Request req) throws Exception {
        JSONObject purchase = new JSONObject(req.require("purchaseData"));
        String json = purchase.optString("mOriginalJson");
        String signature = req.require("signature");
        if (!IabHelper.verify(json, signature)) {
            throw new ApiException(ApiException.FAILED);
        }
        String orderId = new JSONObject(json).getString("orderId");
        if (!confirmed.add(orderId)) {
            throw new ApiException(ALREADY_CONFIRMED);
        }
        MeApi.recharged(req.user(), new JSONObject(json).optString("productId"), orderId);
        return null;
    }
}
