/*
 * Payload of the payment-channel list reply, used as the type argument in PayNet.getPayPlatform: a
 * key plus the list of payment options.
 */
package com.brabevel.net.business.pay.impls;

import com.brabevel.net.business.base.response.BaseHttpResponse;

import java.util.List;

public class PayWayResponse extends BaseHttpResponse {
    private String key;
    private List<PayWayModel> node;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<PayWayModel> getNode() {
        return node;
    }

    public void setNode(List<PayWayModel> node) {
        this.node = node;
    }
}
