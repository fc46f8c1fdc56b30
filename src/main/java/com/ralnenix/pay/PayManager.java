/*
 * Singleton that sends a payment to the Alipay or WeChat payer chosen by setPayType. It keeps the
 * callback and order id that payers read back when a result arrives.
 */
package com.ralnenix.pay;

import android.content.Context;

import com.ralnenix.pay.alipay.AlipayPayer;
import com.ralnenix.pay.wxpay.WxpayPayer;

import org.json.JSONObject;

public class PayManager {
    PayCallback callback;
    String orderId;

    public enum PayType{
        ALIPAY,//支付宝
        WXPAY;//微信
    }
    private PayType payType = null;

    /**
     * volatile lets the double-checked lock publish a fully constructed instance to other threads.
     */
    private volatile static PayManager instance;
    private PayManager(){ }
    public static PayManager getInstance(){
        if(instance == null){
            synchronized (PayManager.class){
                if(instance == null){
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    //设置支付方式
    public PayManager setPayType(PayType payType){
        this.payType = payType;
        return this;
    }

    //支付
    public void pay(Context context,String orderId,Object orderInfo){
        // Without a pay type the call returns silently and orderId is not updated.
        if(payType!=null) {
            this.orderId = orderId;
            if(payType == PayType.ALIPAY){
                AlipayPayer alipayPayer = new AlipayPayer();//支付宝支付
                // orderInfo must be a String for Alipay and a JSONObject for WeChat, or the cast
                // throws ClassCastException.
                alipayPayer.pay(context,(String)orderInfo);
            }else if(payType == PayType.WXPAY){
                WxpayPayer wxpayPayer = new WxpayPayer();//微信支付
                wxpayPayer.pay(context,(JSONObject)orderInfo);
            }
        }
    }

    /**
     * 设置回调
     */
    public void setCallback(PayCallback callback){
        this.callback = callback;
    }
    public PayCallback getCallback(){
        return callback;
    }
    public String getOrderId(){
        return orderId;
    }
}
