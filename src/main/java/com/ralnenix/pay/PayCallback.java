package com.ralnenix.pay;

public interface PayCallback {
    void success();  //支付成功
    void cancel();  //支付取消
    void failed();//支付失败
}
