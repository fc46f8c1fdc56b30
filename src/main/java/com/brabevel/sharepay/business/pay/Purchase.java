/*
 * Parses the store's purchase JSON once, in the constructor, into fields. It keeps the raw JSON
 * text and the signature unchanged, so callers get them exactly as received.
 */
package com.brabevel.sharepay.business.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app billing order as the store reports it: the store's JSON and its signature.
 */
public class Purchase {
    String mItemType;  // "inapp" or "subs"
    String mOrderId;
    String mPackageName;
    String mSku;
    long mPurchaseTime;
    int mPurchaseState;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Only malformed JSON throws here. A missing key falls back to the default of optString,
        // optLong or optInt (empty text or 0) instead of failing.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // The store's productId becomes the SKU, which is the key Inventory files this purchase
        // under.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
